/*
 * Passes ItemTouchHelper's drag and swipe events to an ItemTouchHelperAdapter as adapter
 * positions. It also calls rows that implement ItemTouchHelperViewHolder when they are picked up
 * and when they are let go. Rows of other types are moved and swiped but get no such calls. A drag
 * onto a row of a different view type is refused.
 */
package com.torsarix.musico.ui.helper;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Drag up and down, started by the row's long click (MovableTracksViewAdapter), and swipe to either
 * side, passed on to the adapter. The end of a drag clears the row and reports the drop, so the new
 * order can be saved.
 */
public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private final ItemTouchHelperAdapter adapter;

    public SimpleItemTouchHelperCallback(ItemTouchHelperAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // ItemTouchHelper's own long-press detection is off, so a drag starts only when startDrag
        // is called on the helper.
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        int swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // A move between different view types returns false, so ItemTouchHelper leaves both rows
        // where they are and the adapter is never asked.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }
        // The adapter's return value tells ItemTouchHelper whether the move took place. The
        // positions are read at call time, so they follow earlier moves in the same drag.
        return adapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // Either direction is reported the same way; the direction argument is not passed on.
        adapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // When the state returns to idle the holder is null, and instanceof is false for null, so
        // only a pick-up reaches onItemSelected.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof ItemTouchHelperViewHolder) {
            ((ItemTouchHelperViewHolder) viewHolder).onItemSelected();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // clearView runs at the end of a swipe as well as a drag, so onItemDrop is also called
        // after a swipe.
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof ItemTouchHelperViewHolder) {
            ((ItemTouchHelperViewHolder) viewHolder).onItemClear();
            ((ItemTouchHelperViewHolder) viewHolder).onItemDrop();
        }
    }
}
