package com.lantazo.widgets;

/**
 * Hides the handle once the finger has been lifted.
 */
class FastScrollerHideRunnable implements Runnable {
    final FastScroller scroller;

    FastScrollerHideRunnable(FastScroller scroller) {
        this.scroller = scroller;
    }

    @Override
    public void run() {
        scroller.hideHandle();
    }
}
