/*
 * Rolls back a failed name update on the UI thread. It clears the saving flag, closes the
 * fragment, resets the profile name label and shows a failure toast.
 */
package com.lantazo.contacts2;

import android.widget.Toast;

import com.lantazo.ringlite.ProfileSettingsFragment;
import com.lantazo.ringlite.R;

class NameUpdateFailureTask implements Runnable {
    final NameChangeDialogFragment dialog;

    NameUpdateFailureTask(NameChangeDialogFragment fragment) {
        this.dialog = fragment;
    }

    @Override
    public void run() {
        this.dialog.saving = false;
        this.dialog.dismiss();
        // The label gets the stored, unchanged first name, which replaces whatever the user typed.
        ProfileSettingsFragment.ringNameText.setText(ProfileSettingsFragment.currentUser.getTrimmedFirstName());
        Toast.makeText(this.dialog.getActivity().getApplicationContext(), R.string.name_update_unsuc_msg, Toast.LENGTH_SHORT).show();
    }
}
