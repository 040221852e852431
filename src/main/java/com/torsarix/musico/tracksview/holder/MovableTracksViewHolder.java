/*
 * Responds to ItemTouchHelper drag events on a single row. The row is highlighted while it is
 * picked up, its background selector is restored when the drag clears, and the optional move
 * listener is told when the item is dropped.
 */
package com.torsarix.musico.tracksview.holder;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.torsarix.musico.R;
import com.torsarix.musico.tracksview.TracksView;
import com.torsarix.musico.ui.helper.ItemTouchHelperViewHolder;
import com.torsarix.musico.utils.MusicoLog;

public class MovableTracksViewHolder extends CheckableTracksViewHolder implements ItemTouchHelperViewHolder {
    /**
     * May be null, in which case drops are only logged.
     */
    private TracksView.IMoveListener moveListener;


    public MovableTracksViewHolder (Context context, View view, TracksView.IMoveListener listener) {
        super(context, view);

        moveListener = listener;
    }

    /**
     * Highlights the item while it is selected for dragging.
     */
    @Override
    public void onItemSelected() {
        // Replaces the row's background, and with it the selector drawable, until onItemClear puts
        // that back.
        itemView.setBackgroundColor(Color.LTGRAY);
    }

    /**
     * Restores the default background set before {@link #onItemSelected()}.
     */
    @Override
    public void onItemClear() {
        MusicoLog.d("Musico - MovableTracksViewHolder","onItemClear()");
        // Setting a fresh selector drawable brings back the normal pressed and selected looks that
        // the plain gray color had replaced.
        itemView.setBackground(mContext.getResources().getDrawable(R.drawable.musico_recycler_view_selector));
    }

    @Override
    public void onItemDrop() {
        MusicoLog.d("Musico - MovableTracksViewHolder","onItemDrop()");
        // The drop is reported with no positions, so the listener relies on the moves it has
        // already received through onItemMove.
        if (moveListener != null) {
            moveListener.onDrop();
        }
    }
}
