/*
 * Sends an access update to the server when the user flips the chat or call access switch on a
 * profile card. The chat switch sends setting 7 and the call switch sends setting 6, each with
 * value 1 when checked and 0 when unchecked, keyed by the profile's user table id.
 */
package com.lantazo.contacts2;

import android.widget.CompoundButton;

import com.lantazo.authserver.AuthServerRequests;
import com.lantazo.model.Profile;
import com.lantazo.ringlite.R;
import com.lantazo.util.Logger;

class AccessSwitchListener implements android.widget.CompoundButton.OnCheckedChangeListener {
    final ShortProfileDialog dialog;
    final Profile profile;

    AccessSwitchListener(ShortProfileDialog dialog, Profile profile) {
        this.dialog = dialog;
        this.profile = profile;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // bindAccessSwitches disables each switch while it calls setChecked and enables it
        // afterwards, so this check skips those programmatic changes and sends requests only for
        // user flips.
        if (buttonView.isEnabled()) {
            switch (buttonView.getId())
            {
            case R.id.chat_access:
                Logger.debug("ShortProfileDialog..", "Chat SWITCH");
                if (isChecked) {
                    AuthServerRequests.sendVersionUpdateRequest("ShortProfileDialog..", 7, 1, profile.getUserTableId());
                    break;
                    }
                AuthServerRequests.sendVersionUpdateRequest("ShortProfileDialog..", 7, 0, profile.getUserTableId());
                break;

            case R.id.call_access:
                if (isChecked) {
                    AuthServerRequests.sendVersionUpdateRequest("ShortProfileDialog..", 6, 1, profile.getUserTableId());
                    break;
                }
                AuthServerRequests.sendVersionUpdateRequest("ShortProfileDialog..", 6, 0, profile.getUserTableId());
                break;
            }
        }
    }
}
