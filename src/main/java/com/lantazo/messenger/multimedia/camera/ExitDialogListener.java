/*
 * Handles the camera error dialog's button by closing the dialog and finishing the activity that
 * hosts the fragment.
 */
package com.lantazo.messenger.multimedia.camera;

import android.content.DialogInterface;

class ExitDialogListener implements DialogInterface.OnClickListener {
    final CameraFragment fragment;

    ExitDialogListener(CameraFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        fragment.getActivity().finish();
    }

}
