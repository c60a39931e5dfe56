package com.lantazo.util;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    public static String TAG = EndlessScrollListener.class.getSimpleName();
    int visibleItemCount, totalItemCount, firstVisibleItem;
    private LinearLayoutManager layoutManager;
    private int previousTotal = 0; // The total number of items in the dataset after the last load
    /**
     * Starting as true means the first callback only records the item count as a baseline.
     */
    private boolean loading = true; // True if we are still waiting for the last set of data to load.
    private int visibleThreshold = 5;
    private int currentPage = 1;

    public EndlessScrollListener(LinearLayoutManager linearLayout) {
        layoutManager = linearLayout;

    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        visibleItemCount = recyclerView.getChildCount();
        totalItemCount = layoutManager.getItemCount();
        firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

        if (loading) {
            // loading clears only when totalItemCount grows. A load that adds nothing leaves the
            // listener waiting, and it never asks again.
            if (totalItemCount > previousTotal) {
                loading = false;
                previousTotal = totalItemCount;
            }
        }

        // Fires when at most visibleThreshold items remain past the visible ones. Example: total
        // 20, visible 8, first 7 gives 12 <= 12, so it loads. The first request is page 2.
        if (!loading && (totalItemCount - visibleItemCount)
                <= (firstVisibleItem + visibleThreshold)) {
            // End has been reached
            currentPage = currentPage + 1;
            onLoadMore(currentPage);

            loading = true;
        }

    }


    public abstract void onLoadMore(int page);
}
