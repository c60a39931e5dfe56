/*
 * Closes SingleImageViewActivity through supportFinishAfterTransition, so a shared-element return
 * transition can play before it finishes.
 */
package com.lantazo.ringlite;

import android.view.View;

class SingleImageClickListener implements View.OnClickListener {

    final SingleImageViewActivity activity;


    SingleImageClickListener(SingleImageViewActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {
        this.activity.supportFinishAfterTransition();
    }
}
