/*
 * Cancel handler for dialogs opened from a forward list item; its click body is empty, so nothing
 * runs here.
 */
package com.lantazo.messenger.recent;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {
    final ForwardItemClickListener parent;

    NoOpClickListener(ForwardItemClickListener forwardItemClickListener) {
        this.parent = forwardItemClickListener;
    }

    @Override
    public void onClick(View view) {
    }
}
