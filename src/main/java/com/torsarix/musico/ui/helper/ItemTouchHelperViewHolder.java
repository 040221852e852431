package com.torsarix.musico.ui.helper;

/**
 * What a row is told when a drag or swipe picks it up, lets it go, and drops it.
 */
public interface ItemTouchHelperViewHolder {

    void onItemSelected();

    void onItemClear();

    void onItemDrop();
}
