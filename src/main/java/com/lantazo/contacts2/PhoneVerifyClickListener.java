/*
 * Handles the phone PIN verify click: with exactly four characters in the PIN box it rebuilds the
 * mobile number the same way the submit step did, sends a mode-1 verify request carrying the PIN,
 * shows progress and schedules a DeferredRefreshRunnable five seconds later. Any other PIN length
 * makes the click do nothing.
 */
package com.lantazo.contacts2;

import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;

import com.lantazo.authserver.AuthServerRequests;
import com.lantazo.ringlite.R;
import com.lantazo.util.AppUtils;
import com.lantazo.util.Logger;

class PhoneVerifyClickListener implements OnClickListener {
    final AddPhoneOrEmailDialogFragment dialog;

    PhoneVerifyClickListener(AddPhoneOrEmailDialogFragment addPhoneOrEmailDialogFragment) {
        this.dialog = addPhoneOrEmailDialogFragment;
    }

    @Override
    public void onClick(View v) {
        String code = this.dialog.pinEntryView.getText().toString().trim();
        if (code.length() == 4) {
            String countryCode = this.dialog.countryCodeView.getText().toString();
            String number = this.dialog.phoneInput.getText().toString().trim();
            String mobileNumber = AppUtils.stripCountryCode(countryCode, number);
            if (mobileNumber.length() < 1) {
                this.dialog.showServerMessage(this.dialog.getResources().getString(R.string.error), this.dialog.getResources().getString(R.string.PlsGiveNum));
                return;
            }
            // Set before the request so a result handled by ShowResultRunnable takes the
            // check-stage branch.
            this.dialog.verifyStarted = true;
            AuthServerRequests.sendMobileVerifyRequest(1, countryCode, mobileNumber, code);
            try {
                this.dialog.verifying = true;
                this.dialog.showVerifyProgress();
                // Delay of 5000 ms; a Handler built with no arguments uses the looper of the
                // thread running this click.
                new Handler().postDelayed(new DeferredRefreshRunnable(this), 5000);
            } catch (Exception e) {
                try {
                    Logger.logException("AddPhoneOrEmailDialogFragment", e);
                } catch (Exception e2) {
                    Logger.logException("AddPhoneOrEmailDialogFragment", e2);
                }
            }
        }
    }
}
