/*
 * Click handler for the cancel button of DialogHelper's Context two-button dialog: it runs the
 * caller's listener, if one is given, then dismisses the dialog.
 */
package com.lantazo.util;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

final class CancelClickListener implements OnClickListener {
    final OnClickListener listener;
    final Dialog dialog;

    CancelClickListener(OnClickListener l, Dialog d) {
        this.listener = l;
        this.dialog = d;
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.onClick(view);
        }
        // Runs even when no listener was supplied, so the button always closes the dialog.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
