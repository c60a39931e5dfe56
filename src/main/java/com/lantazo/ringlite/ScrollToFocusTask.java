/*
 * Scrolls the sign-in screen's scroll view to the focus layout. The layout is centred when it is
 * shorter than the scroll view.
 */
package com.lantazo.ringlite;

import android.view.View;
import android.widget.ScrollView;

class ScrollToFocusTask implements Runnable {
    final FocusDelayRunnable outer;

    ScrollToFocusTask(FocusDelayRunnable focusDelayRunnable) {
        this.outer = focusDelayRunnable;
    }

    public void run() {
        View focusLayout = this.outer.activity.findViewById(R.id.focusLayout);
        ScrollView scrollView = (ScrollView) this.outer.activity.findViewById(R.id.scroll_view);
        int test = focusLayout.getTop();

        int scrollHeight = scrollView.getHeight();
        int height = focusLayout.getHeight();
        if (height < scrollHeight) {
            // For example, top 800, scroll height 600 and layout height 200 give 800 - (600 - 200)
            // / 2 = 600, which puts the layout in the middle. A layout as tall as the view or
            // taller is aligned at its top.
            test -= (scrollHeight - height) / 2;
        }

        scrollView.smoothScrollTo(0, test);
    }
}
