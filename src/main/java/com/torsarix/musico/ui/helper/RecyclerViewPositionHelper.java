package com.torsarix.musico.ui.helper;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Item count and first visible position of a RecyclerView, whatever its layout manager.
 */
public class RecyclerViewPositionHelper {

    private final RecyclerView recyclerView;

    private RecyclerViewPositionHelper(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public static RecyclerViewPositionHelper createHelper(RecyclerView recyclerView) {
        if (recyclerView == null) {
            throw new NullPointerException("Recycler View is null");
        }
        return new RecyclerViewPositionHelper(recyclerView);
    }

    public int getItemCount() {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        return layoutManager == null ? 0 : layoutManager.getItemCount();
    }

    /**
     * The adapter position of the first child that is at least partly inside the list, or
     * RecyclerView.NO_POSITION when none is.
     */
    public int findFirstVisibleItemPosition() {
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            if (child.getBottom() > 0 && child.getTop() < recyclerView.getHeight()) {
                return recyclerView.getChildAdapterPosition(child);
            }
        }
        return RecyclerView.NO_POSITION;
    }
}
