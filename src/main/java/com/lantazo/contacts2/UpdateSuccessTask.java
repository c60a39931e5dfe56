/*
 * Applies a successful name update on the UI thread. It clears the saving flag, copies the typed
 * name into the shared current user and persists it, then refreshes the profile name label, closes
 * the dialog and confirms with a toast.
 */
package com.lantazo.contacts2;

import android.widget.Toast;

import com.lantazo.contacts.db.UserSession;
import com.lantazo.ringlite.ProfileSettingsFragment;
import com.lantazo.ringlite.R;

class UpdateSuccessTask implements Runnable {
    final NameChangeDialogFragment dialog;

    UpdateSuccessTask(NameChangeDialogFragment fragment) {
        this.dialog = fragment;
    }

    @Override
    public void run() {
        this.dialog.saving = false;
        // The name is stored untrimmed as typed; only the label shows the trimmed form.
        ProfileSettingsFragment.currentUser.setFirstName(dialog.nameEdit.getText().toString());
        UserSession.getInstance(dialog.getActivity()).saveProfile(ProfileSettingsFragment.currentUser);
        ProfileSettingsFragment.ringNameText.setText(ProfileSettingsFragment.currentUser.getTrimmedFirstName());
        this.dialog.dismiss();
        Toast.makeText(this.dialog.getActivity().getApplicationContext(), R.string.update_suc_msg, Toast.LENGTH_SHORT).show();
    }
}
