/*
 * Receives the Digits phone-verification result for SignupNewActivity. On success it starts a
 * fresh signUpData for a mobile sign-up, fills it and the activity's dialCode and phoneNumber from
 * the verified number, and runs SignupRequestTask with argument 3. On failure it only logs.
 */
package com.lantazo.ringlite;

import com.digits.sdk.android.AuthCallback;
import com.digits.sdk.android.DigitsException;
import com.digits.sdk.android.DigitsSession;
import com.lantazo.customviews.CountryPickerHelper;
import com.lantazo.util.Logger;
import com.lantazo.util.SignUpData;

class SignupDigitsAuthCallback implements AuthCallback {
  final SignupNewActivity activity;

  SignupDigitsAuthCallback(SignupNewActivity activity) {
    this.activity = activity;
  }

  @Override
  public void success(DigitsSession session, String phoneNumber) {
    Logger.debug("SignupNewActivity", "success ");
    Logger.debug(
        "SignupNewActivity",
        "success phoneNumber " + phoneNumber + " | session.getPhoneNumber() " + session.getPhoneNumber());

    // A null number leaves signUpData untouched and starts no request.
    if (phoneNumber != null) {
      // Replacing signUpData drops any values gathered earlier, and ringId is then copied from
      // savedNumber.
      activity.signUpData = new SignUpData();

      activity.signUpData.ringId = activity.savedNumber;
      activity.signUpData.signUpType = 2;

      // parts[0] is taken as the dialing code and parts[1] as the rest of the number, and both are
      // stored in signUpData and on the activity.
      String parts[] = CountryPickerHelper.parseDialingCode("SignupNewActivity", activity.getApplicationContext(), phoneNumber);
      activity.signUpData.mobileDialingCode = parts[0];
      activity.signUpData.mobileNumber = parts[1];
      activity.dialCode = parts[0];
      activity.phoneNumber = parts[1];

      activity.signUpData.mobileConfirmed = true;

      Logger.debug("SignupNewActivity",
          "mSignUpData.mobile "
              + activity.signUpData.mobileNumber
              + "| mSignUpData.mobileDialingCode "
              + activity.signUpData.mobileDialingCode);
      new SignupRequestTask(activity, 3).execute();
    }
  }

  @Override
  public void failure(DigitsException exception) {
    Logger.debug("SignupNewActivity", "failure ");
    Logger.error("SignupNewActivity", exception);
  }
}
