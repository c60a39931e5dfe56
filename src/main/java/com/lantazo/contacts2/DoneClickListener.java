package com.lantazo.contacts2;

import android.view.View;
import android.widget.Toast;

import com.lantazo.ringlite.ProfileSettingsFragment;
import com.lantazo.ringlite.R;

/**
 * Checks input before saving. Blank text shows a message and keeps the dialog open. Text equal to
 * the current name, matching case, shows no_changes and calls dialog.dismiss(). Anything else goes to
 * saveName.
 */
class DoneClickListener implements View.OnClickListener {
    private final NameChangeDialogFragment dialog;

    DoneClickListener(NameChangeDialogFragment nameDialog) {
        super();
        dialog = nameDialog;
    }

    @Override
    public void onClick(View v) {
        // This comparison matches case like saveName's, so a change in letter case alone
        // is saved rather than reported as no change.
        if (dialog.nameEdit.getText().toString().trim().equalsIgnoreCase("")) {
            Toast.makeText(dialog.getActivity().getApplicationContext(), R.string.name_empty_msg, Toast.LENGTH_SHORT).show();
        } else if (dialog.nameEdit.getText().toString().trim()
                .equals(ProfileSettingsFragment.currentUser.getTrimmedFirstName())) {
            Toast.makeText(dialog.getActivity().getApplicationContext(), R.string.no_changes, Toast.LENGTH_SHORT).show();
            dialog.dismiss();
        } else {
            dialog.saveName();
        }

    }
}
