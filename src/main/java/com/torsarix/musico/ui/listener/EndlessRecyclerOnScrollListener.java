/*
 * Watches a RecyclerView's scrolling and asks the subclass for the next page through onLoadMore
 * once the last visible item comes within visibleThreshold of the list's end. On each scroll it
 * reads the child count, the item count and the first visible position. The loading flag and the
 * last seen item count make sure it asks only once for each growth of the list.
 */
package com.torsarix.musico.ui.listener;

import android.support.v7.widget.RecyclerView;

import com.torsarix.musico.ui.helper.RecyclerViewPositionHelper;

public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {
    public static String TAG = "EndlessScrollListener";

    private int previousTotalItemCount = 0;
    private boolean loading = true;
    private int visibleThreshold = 5;
    private int currentPage = 1;

    int firstVisibleItem, visibleItemCount, totalItemCount;

    RecyclerViewPositionHelper positionHelper;


    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        positionHelper = RecyclerViewPositionHelper.createHelper(recyclerView);

        visibleItemCount = recyclerView.getChildCount();
        totalItemCount = positionHelper.getItemCount();
        firstVisibleItem = positionHelper.findFirstVisibleItemPosition();

        // loading starts true, so no page is asked for until the item count first rises above 0.
        // After each request it stays true until the list grows again.
        if (loading) {
            if (totalItemCount > previousTotalItemCount) {
                loading = false;
                previousTotalItemCount = totalItemCount;
            }
        }
        // Example with 40 items, 10 on screen and a threshold of 5: 40 - 10 = 30, so this fires
        // once the first visible position reaches 25.
        if (!loading && (totalItemCount - visibleItemCount)<=(firstVisibleItem + visibleThreshold)) {
            // End has been reached
            currentPage++;
            // currentPage is raised before the call, so the first request asks for page 2.
            onLoadMore(currentPage);

            loading = true;
        }
    }

    public abstract void onLoadMore(int currentPage);


}
