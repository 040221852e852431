/*
 * Shows tracks with the search-item layout and plain base holders, and has no check or drag
 * features. Tapping anywhere on a row reports its current position and the row's menu button view
 * to the common listener. It also supplies its own divider style.
 */
package com.torsarix.musico.tracksview.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torsarix.musico.R;
import com.torsarix.musico.tracksview.holder.BaseTracksViewHolder;
import com.torsarix.musico.ui.helper.DividerItemDecoration;
import com.torsarix.musico.utils.MusicoLog;

public class PopupTracksViewAdapter extends BaseTracksViewAdapter {

    @Override
    public BaseTracksViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                                  .inflate(R.layout.item_search_track, parent, false);

        return new BaseTracksViewHolder(mContext, view);
    }

    @Override
    public void onBindViewHolder(final BaseTracksViewHolder holder, int position) {

        MusicoLog.d("Musico - PopupTracksViewAdapter","PopupMenuViewHolder:bindItemView()");
        super.onBindViewHolder(holder, position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCommonListener != null) {
                    // The position is read when the tap happens, not taken from the bind, so the
                    // listener gets the row's current place in the list.
                    mCommonListener.onContextMenuClick(holder.getAdapterPosition(), holder.menuBtn);
                }
            }
        });
    }

    /**
     * A new decoration object is built on each call, using the black divider drawable.
     */
    @Override
    public DividerItemDecoration getDividerItemDecoration() {
        return new DividerItemDecoration(mContext, R.drawable.divider_black);
    }
}
