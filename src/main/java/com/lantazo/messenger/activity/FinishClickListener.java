/*
 * Closes the share screen when the toolbar's back area is tapped, without setting any result.
 */
package com.lantazo.messenger.activity;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final ShareContactActivity activity;

    FinishClickListener(ShareContactActivity shareContactActivity) {
        activity = shareContactActivity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
