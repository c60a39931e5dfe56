/*
 * Closes the remove-image dialog that the owner's activity holds, then asks the auth server to
 * reload either the block list or the settings list, as chosen by the owner's index.
 */
package com.lantazo.ringlite;

import android.view.View;

import com.lantazo.authserver.AuthServerRequests;

class DialogDismissClickListener implements View.OnClickListener {
    final RemoveImageDialogRunnable owner;

    DialogDismissClickListener(RemoveImageDialogRunnable owner) {
        this.owner = owner;
    }

    public void onClick(View v) {
        if (owner.activity.removeImageDialog != null && owner.activity.removeImageDialog.isShowing()) {
            owner.activity.removeImageDialog.dismiss();
        }
        // The field is cleared even when no dialog was showing.
        owner.activity.removeImageDialog = null;
        // Index 0 reloads the block list; any other index reloads the settings list.
        if (owner.index == 0) {
            AuthServerRequests.sendBlockListRequest("ProfileActivity");
        } else {
            AuthServerRequests.sendSettingsListRequest("ProfileActivity");
        }
    }
}
