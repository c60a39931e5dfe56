/*
 * Click handler for the confirm button of DialogHelper's Context two-button dialog: it runs the
 * caller's listener, if one is given, then dismisses the dialog.
 */
package com.lantazo.util;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

final class ConfirmClickListener implements OnClickListener {
    final OnClickListener listener;
    final Dialog dialog;

    ConfirmClickListener(OnClickListener l, Dialog d) {
        this.listener = l;
        this.dialog = d;
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.onClick(view);
        }
        // Dismissal follows the callback, so the listener acts before the dialog closes.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
