/*
 * Tap handler on a pager image that alternates the adapter's TimerCallbacks between onStart and
 * onStop.
 */
package com.lantazo.messenger.chat2;

import android.view.View;

class PagerToggleListener implements View.OnClickListener {

    private final ImagePagerAdapter adapter;

    PagerToggleListener(ImagePagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        // When not paused it calls onStart, when paused it calls onStop, and then the flag flips.
        if (!adapter.paused)
            adapter.callback.onStart();
        else
            adapter.callback.onStop();
        adapter.paused = !adapter.paused;
    }
}
