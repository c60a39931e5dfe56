/*
 * Handles the phone submit click: hides the keyboard, passes the dial-code text and the trimmed
 * number through AppUtils.stripCountryCode, and requests a code for the result unless it is empty.
 */
package com.lantazo.contacts2;

import android.view.View;
import android.view.View.OnClickListener;

import com.lantazo.authserver.AuthServerRequests;
import com.lantazo.ringlite.R;
import com.lantazo.util.AppUtils;
import com.lantazo.util.Logger;

class PhoneSubmitClickListener implements OnClickListener {
    final AddPhoneOrEmailDialogFragment dialog;

    PhoneSubmitClickListener(AddPhoneOrEmailDialogFragment addPhoneOrEmailDialogFragment) {
        this.dialog = addPhoneOrEmailDialogFragment;
    }

    @Override
    public void onClick(View v) {
        AppUtils.hideKeyboard(this.dialog.getActivity(), v);
        String code = this.dialog.countryCodeView.getText().toString();
        String number = this.dialog.phoneInput.getText().toString().trim();
        String mobileNumber = AppUtils.stripCountryCode(code, number);
        // An empty result, such as from a blank field, shows the please-give-number error and
        // sends nothing.
        if (mobileNumber.length() < 1) {
            this.dialog.showServerMessage(this.dialog.getResources().getString(R.string.error), this.dialog.getResources().getString(R.string.PlsGiveNum));
            return;
        }
        try {
            // The stripped number is written back so PhoneVerifyClickListener later reads the same
            // value.
            this.dialog.phoneInput.setText(mobileNumber);
            // False marks the send stage for ShowResultRunnable, and is set before the request
            // goes out.
            this.dialog.verifyStarted = false;
            AuthServerRequests.sendMobileVerifyRequest(0, code, mobileNumber, "");
        } catch (Exception e) {
            Logger.logException("AddPhoneOrEmailDialogFragment", e);
        }
    }
}
