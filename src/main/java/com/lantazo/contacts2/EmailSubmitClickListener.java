/*
 * Handles the email submit click: reads the address, checks it with AppUtils.isValidEmail, and
 * either asks the auth server to send a verification code or shows the invalid-email message. Any
 * exception on the way is logged, not rethrown.
 */
package com.lantazo.contacts2;

import android.view.View;
import android.view.View.OnClickListener;

import com.lantazo.authserver.AuthServerRequests;
import com.lantazo.contacts.db.UserSession;
import com.lantazo.ringlite.R;
import com.lantazo.util.AppUtils;
import com.lantazo.util.Logger;

class EmailSubmitClickListener implements OnClickListener {
    final AddPhoneOrEmailDialogFragment dialog;

    EmailSubmitClickListener(AddPhoneOrEmailDialogFragment addPhoneOrEmailDialogFragment) {
        this.dialog = addPhoneOrEmailDialogFragment;
    }

    @Override
    public void onClick(View v) {
        // The address is kept in pendingNumber on the fragment, even when it turns out to be
        // invalid.
        this.dialog.pendingNumber = this.dialog.emailInput.getText().toString();
        try {
            if (AppUtils.isValidEmail(this.dialog.pendingNumber)) {
                // False marks the send stage, which routes ShowResultRunnable to startResendCountdown.
                this.dialog.verifyStarted = false;
                // Mode 0 with an empty code requests a send; SendCodeClickListener later uses mode
                // 1 with the typed PIN.
                AuthServerRequests.sendEmailVerifyRequest(0, UserSession.getInstance(this.dialog.getActivity()).getProfile().getUserIdentity(), this.dialog.pendingNumber, "");
                return;
            }
            this.dialog.showServerMessage(this.dialog.getResources().getString(R.string.signin_email_not_valid_title), this.dialog.getResources().getString(R.string.signin_email_not_valid));
        } catch (Exception e) {
            Logger.logException("AddPhoneOrEmailDialogFragment", e);
        }
    }
}
