package com.lantazo.widgets;

/**
 * Told by RecyclerViewPager when another page becomes the current one.
 */
public interface PageScrollListener {
    void onPageChanged(int oldPosition, int newPosition);
}
