/*
 * Extends the base track list adapter with check marks that show which rows are selected. Each
 * bind first resets the row's check visuals from the all-selected flag, then adds a check if that
 * position is recorded in the selection map. A row click then acts on the current selection mode.
 * NONE only logs, SINGLE reports the position, and MULTI toggles the position in the map and
 * redraws the row before reporting it. selectItem and deselectItem are the only places that change
 * a row's check visuals.
 */
package com.torsarix.musico.tracksview.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torsarix.musico.R;
import com.torsarix.musico.tracksview.TracksView;
import com.torsarix.musico.tracksview.holder.BaseTracksViewHolder;
import com.torsarix.musico.tracksview.holder.CheckableTracksViewHolder;
import com.torsarix.musico.utils.MusicoLog;

public class CheckableTracksViewAdapter extends BaseTracksViewAdapter {


    @Override
    public BaseTracksViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_track, parent, false);

        return new CheckableTracksViewHolder(mContext, view);
    }

    @Override
    public void onBindViewHolder(final BaseTracksViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        if (!(holder instanceof CheckableTracksViewHolder)) {
            MusicoLog.e("Musico - CheckableTracksViewAdapter","onBindViewHolder(). It's not CheckableTracksViewHolder!");
            return;
        }

        final CheckableTracksViewHolder checkableTracksViewHolder = (CheckableTracksViewHolder)holder;

        // Holders are recycled, so every bind must set both states explicitly. Without the reset,
        // a reused row would keep the check marks of the track it showed before.
        if (mIsAllSelectItems) {
            selectItem(checkableTracksViewHolder);
        } else {
            deselectItem(checkableTracksViewHolder);
        }

        // The per-position map can only add a check on top of the base state. With the
        // all-selected flag on, every row shows as checked whatever the map holds.
        if (mSelectedItems != null && mSelectedItems.get(position, false)) {
            selectItem(checkableTracksViewHolder);
        }

        // The listener is replaced on every bind. It reads getAdapterPosition() at click time
        // rather than the bound position, so it still acts on the right track after rows have
        // moved.
        checkableTracksViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCommonListener != null) {
                    MusicoLog.d("Musico - CheckableTracksViewAdapter","onclick()");
                    if (mSelectMode == TracksView.SelectMode.NONE) {
                        MusicoLog.d("Musico - CheckableTracksViewAdapter","onclick() - none");
                    } else if (mSelectMode == TracksView.SelectMode.SINGLE) {
                        MusicoLog.d("Musico - CheckableTracksViewAdapter","onclick() - single");
                        mCommonListener.onTrackClick(holder.getAdapterPosition());
                    } else if (mSelectMode == TracksView.SelectMode.MULTI) {
                        MusicoLog.d("Musico - CheckableTracksViewAdapter","onclick() - multi");
                        // Toggle example: if position 3 is in the map, it is removed and the row
                        // is unchecked, otherwise it is stored as true and checked. The listener
                        // is called after the toggle in both cases.
                        if (mSelectedItems.get(holder.getAdapterPosition(), false)) {
                            mSelectedItems.delete(holder.getAdapterPosition());

                            deselectItem(checkableTracksViewHolder);
                            MusicoLog.d("Musico - CheckableTracksViewAdapter","onclick() - deselect : " + holder.getAdapterPosition());
                        } else {
                            mSelectedItems.put(holder.getAdapterPosition(), true);

                            selectItem(checkableTracksViewHolder);
                            MusicoLog.d("Musico - CheckableTracksViewAdapter","onclick() - select : " + holder.getAdapterPosition());
                        }
                        mCommonListener.onTrackClick(holder.getAdapterPosition());
                    }
                }
            }
        });


    }

    /**
     * Setting the view's selected state lets state-based drawables on the row react, and both
     * check images are shown together. A null holder does nothing.
     */
    public void selectItem(CheckableTracksViewHolder holder) {
        if (holder != null) {
            holder.itemView.setSelected(true);
            holder.checkBgImg.setVisibility(View.VISIBLE);
            holder.checkImg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * GONE rather than INVISIBLE means the check images take no layout space while the row is
     * unchecked.
     */
    public void deselectItem(CheckableTracksViewHolder holder) {
        if (holder != null) {
            holder.itemView.setSelected(false);
            holder.checkBgImg.setVisibility(View.GONE);
            holder.checkImg.setVisibility(View.GONE);
        }
    }
}
