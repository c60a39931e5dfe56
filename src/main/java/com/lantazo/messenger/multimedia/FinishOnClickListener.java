/*
 * Closes ImageViewActivity on click; bindViews attaches it to the close button, which only untimed
 * video shows.
 */
package com.lantazo.messenger.multimedia;

import android.view.View;

class FinishOnClickListener implements View.OnClickListener {
    final ImageViewActivity activity;

    FinishOnClickListener(ImageViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
