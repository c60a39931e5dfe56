/*
 * Click handler for the confirm button of DialogHelper's Activity two-button dialog: it runs the
 * caller's listener, if one is given, then dismisses the dialog.
 */
package com.lantazo.util;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

final class ActivityConfirmClickListener implements OnClickListener {
    final OnClickListener listener;
    final Dialog dialog;

    ActivityConfirmClickListener(OnClickListener l, Dialog d) {
        this.listener = l;
        this.dialog = d;
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.onClick(view);
        }
        // A null listener still closes the dialog, because this check is separate from the one
        // above.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
