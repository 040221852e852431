package com.torsarix.musico.ui.helper;

/**
 * What a list adapter is told while its rows are dragged or swiped away.
 */
public interface ItemTouchHelperAdapter {

    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
