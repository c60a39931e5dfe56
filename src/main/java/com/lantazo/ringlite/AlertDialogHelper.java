package com.lantazo.ringlite;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Plain alert dialogs.
 */
public class AlertDialogHelper {

    /**
     * Shows a title, a message and an OK button that closes the dialog. Nothing is shown once the
     * activity is finishing.
     */
    public static AlertDialog showDefaultAlertDialog(Activity activity, String title, String message) {
        if (activity.isFinishing()) {
            return null;
        }
        return new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
