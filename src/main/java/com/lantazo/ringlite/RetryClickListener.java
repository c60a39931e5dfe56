/*
 * Cancel button of DialogOnUiRunnable's dialog. It only asks the sign-in activity to dismiss its
 * error dialog.
 */
package com.lantazo.ringlite;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final DialogOnUiRunnable owner;

    RetryClickListener(DialogOnUiRunnable dialogOnUiRunnable) {
        this.owner = dialogOnUiRunnable;
    }

    public void onClick(View v) {
        this.owner.activity.dismissErrorDialog();
    }
}
