/*
 * Click handler that dismisses the single dialog given to its constructor; the group member dialog
 * uses it for its close icon.
 */
package com.lantazo.messenger.chat2;

import android.app.Dialog;
import android.view.View;

final class DialogDismissListener implements View.OnClickListener {

    final Dialog dialog;

    DialogDismissListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();

    }
}
