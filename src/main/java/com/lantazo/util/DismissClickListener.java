/*
 * Click handler that only dismisses its dialog. DialogHelper attaches it to the single-button
 * dialog's cross button, so that close path bypasses the caller's callback.
 */
package com.lantazo.util;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

final class DismissClickListener implements OnClickListener {
    final Dialog dialog;

    DismissClickListener(Dialog d) {
        this.dialog = d;
    }

    @Override
    public void onClick(View view) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
