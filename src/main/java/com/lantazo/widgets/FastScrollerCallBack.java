package com.lantazo.widgets;

/**
 * Told when a touch on the FastScroller starts, turns into a drag, and ends.
 */
public interface FastScrollerCallBack {
    void onFastScrollStart();

    void onFastScrollDragStart();

    void onFastScrollStop();
}
