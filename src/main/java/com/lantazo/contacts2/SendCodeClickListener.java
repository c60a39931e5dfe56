/*
 * Handles the email PIN verify click: with a four-character PIN and a valid address it sends a
 * mode-1 email verify request with the PIN, shows progress and posts a ResendDelayRunnable to run
 * five seconds later. A four-character PIN with a bad address shows the invalid-email message; any
 * other PIN length does nothing.
 */
package com.lantazo.contacts2;

import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;

import com.lantazo.authserver.AuthServerRequests;
import com.lantazo.contacts.db.UserSession;
import com.lantazo.ringlite.R;
import com.lantazo.util.AppUtils;
import com.lantazo.util.Logger;

class SendCodeClickListener implements OnClickListener {
    final AddPhoneOrEmailDialogFragment dialog;

    SendCodeClickListener(AddPhoneOrEmailDialogFragment addPhoneOrEmailDialogFragment) {
        this.dialog = addPhoneOrEmailDialogFragment;
    }

    @Override
    public void onClick(View v) {
        String code = this.dialog.emailPinView.getText().toString().trim();
        if (code.length() == 4) {
            // The address is read again from emailInput rather than pendingNumber, so any edit
            // made after the send step is what gets verified.
            String email = this.dialog.emailInput.getText().toString();
            if (AppUtils.isValidEmail(email)) {
                this.dialog.verifyStarted = true;
                AuthServerRequests.sendEmailVerifyRequest(1, UserSession.getInstance(this.dialog.getActivity()).getProfile().getUserIdentity(), email, code);
                try {
                    this.dialog.verifying = true;
                    this.dialog.showVerifyProgress();
                    new Handler().postDelayed(new ResendDelayRunnable(this), 5000);
                    return;
                } catch (Exception e) {
                    Logger.logException("AddPhoneOrEmailDialogFragment", e);
                    return;
                }
            }
            this.dialog.showServerMessage(this.dialog.getResources().getString(R.string.signin_email_not_valid_title), this.dialog.getResources().getString(R.string.signin_email_not_valid));
        }
    }
}
