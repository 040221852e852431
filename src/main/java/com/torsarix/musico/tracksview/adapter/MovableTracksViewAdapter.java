/*
 * Adds drag-to-reorder and swipe-to-delete to the checkable adapter. A long press reports the
 * position to the common listener and then, after the next layout pass, starts a drag through the
 * ItemTouchHelper set here. As the touch helper reports moves and dismissals through the
 * ItemTouchHelperAdapter methods, they are passed on to the move listener and the common listener.
 * The adapter itself keeps no track data, so any reordering or deletion happens in those
 * listeners.
 */
package com.torsarix.musico.tracksview.adapter;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torsarix.musico.R;
import com.torsarix.musico.tracksview.holder.BaseTracksViewHolder;
import com.torsarix.musico.tracksview.holder.MovableTracksViewHolder;
import com.torsarix.musico.ui.helper.ItemTouchHelperAdapter;
import com.torsarix.musico.utils.MusicoLog;

public class MovableTracksViewAdapter extends CheckableTracksViewAdapter implements ItemTouchHelperAdapter {

    // Set while dragging is enabled. A row's long click starts the drag.
    private ItemTouchHelper mItemTouchHelper;

    /**
     * Passing null turns off drag start, because the posted runnable checks for null before
     * calling startDrag.
     */
    public void setItemTouchHelper(ItemTouchHelper itemTouchHelper) {
        mItemTouchHelper = itemTouchHelper;
    }

    @Override
    public BaseTracksViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_track, parent, false);

        return new MovableTracksViewHolder(mContext, view, mMoveListener);
    }

    @Override
    public void onBindViewHolder(final BaseTracksViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        // Returning true consumes the long press, so the row's click listener set further up does
        // not also fire for it.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                MusicoLog.d("Musico - MovableTracksViewAdapter", "onLongClick()");

                if (mCommonListener != null) {
                    // The position is captured before the listener runs. The runnable then looks
                    // the holder up again by that position, because the original holder may by
                    // then be bound to a different row.
                    final int position = holder.getAdapterPosition();
                    mCommonListener.onLongClick(position);
                    // The drag starts once the listener's refresh is laid out, on the row then
                    // under the finger: a drag started first would end when its row is refreshed.
                    final RecyclerView recyclerView = (RecyclerView) v.getParent();
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            RecyclerView.ViewHolder pressed = recyclerView.findViewHolderForAdapterPosition(position);
                            if (mItemTouchHelper != null && pressed != null) {
                                mItemTouchHelper.startDrag(pressed);
                            }
                        }
                    });
                    return true;
                } else {
                    // With no common listener, no drag is scheduled and the long press is left
                    // unhandled.
                    return false;
                }
            }
        });
    }


    /**
     * Returning true tells the touch-helper callback that the move was accepted. This method
     * neither reorders data nor notifies the adapter. Any such work happens in the move listener.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        MusicoLog.d("Musico - MovableTracksViewAdapter", "onItemMove()");

        if (mMoveListener != null) {
            mMoveListener.onMove(fromPosition, toPosition);
            return true;
        }
        return false;
    }

    /**
     * Called for a swiped-away row. Without a common listener, the row's data is left as it is.
     */
    @Override
    public void onItemDismiss(int position) {
        MusicoLog.d("Musico - MovableTracksViewAdapter", "onItemDismiss()");
        if (mCommonListener != null) {
            mCommonListener.onDelete(position);
        }
    }
}
