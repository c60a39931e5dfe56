/*
 * Checks the sign-up form in a fixed order: the name, then the phone when its field is shown, then
 * the password and its retype. It stops at the first failure, shows a message and focuses the
 * failing field. Values that pass are copied into the activity's signUpData. The flow then ends in
 * a phone confirmation dialog or, when there is no phone field, in a server task if the network is
 * up.
 */
package com.lantazo.ringlite;

import android.view.View;

import com.lantazo.util.AppUtils;
import com.lantazo.util.NetworkUtils;

class AddUserSubmitClickListener implements View.OnClickListener {

	final AddUserActivity activity;

	AddUserSubmitClickListener(AddUserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		AppUtils.hideKeyboard(activity, v);
		String name = activity.nameEditText.getText().toString().trim();
		// The name is trimmed first, so whitespace alone counts as empty. A length of 1 or 2, such
		// as "Al", or over 30 gets the other message.
		if (name.length() < 1) {

			activity.showErrorMessage(activity.getString(R.string.signup_alert),
					activity.getString(R.string.signup_name_not_given_error));
			activity.focusEditText(activity.nameEditText);
			return;
		} else if (name.length() < 3 || name.length() > 30) {
			activity.showErrorMessage(activity.getString(R.string.signup_alert),
					activity.getString(R.string.signup_name_given_error));
			activity.focusEditText(activity.nameEditText);
			return;

		}
		activity.signUpData.name = name;
		if (activity.phoneLayout.getVisibility() == View.VISIBLE) {
			activity.mobileNumber = activity.phoneEditText.getText().toString().trim();
			// The number is saved and written back to the field without the dial code, so the user
			// sees the same value that is checked and stored.
			activity.mobileNumber = AppUtils.stripCountryCode(activity.dialCode, activity.mobileNumber);

			activity.phoneEditText.setText(activity.mobileNumber);

			if (activity.mobileNumber.length() < 1) {
				activity.showErrorMessage("Required Field", "Please Enter your mobile Number");
				activity.focusEditText(activity.phoneEditText);
				return;
			}
			activity.signUpData.mobileDialingCode = activity.dialCode;
			activity.signUpData.mobileNumber = activity.mobileNumber;
			// true when the entered number is the one picked from the device
			if ( activity.pickedMobile !=null && activity.pickedMobile.length() >0 && activity.pickedMobile.equals(activity.mobileNumber)) {
				activity.signUpData.isPickedMobile = true;
			} else
				activity.signUpData.isPickedMobile = false;
		}
		String password = activity.passwordEditText.getText().toString().trim();
		String retypepass = activity.retypePasswordEditText.getText().toString().trim();

		// The missing-password message appears only when both fields are empty. An empty password
		// with a filled retype goes on to the checks below.
		if (password.length() == 0 && retypepass.length() == 0) {
			activity.showErrorMessage(activity.getString(R.string.signup_alert),
					activity.getString(R.string.password_not_given_error));
			activity.focusEditText(activity.passwordEditText);
			return;

		} else if (password.length() < activity.getResources().getInteger(R.integer.pass_min_lim)
				|| password.length() > activity.getResources().getInteger(R.integer.pass_max_lim)) {
			activity.showErrorMessage(activity.getString(R.string.pass_incorrect),
					activity.getString(R.string.pass_length));
			activity.focusEditText(activity.passwordEditText);
			return;
		} else if (password.length() != retypepass.length() || !password.equals(retypepass)) {
			activity.showErrorDialog(activity.getResources().getString(R.string.pass_recovery_incorrect_new_pass));
			activity.focusEditText(activity.retypePasswordEditText);
			return;
		}
		activity.signUpData.password = password;

		// With a phone field, sign-up goes on through the confirmation dialog and does not start
		// the server task here.
		if (activity.phoneLayout.getVisibility() == View.VISIBLE) {
			activity.showPhoneConfirmDialog(1);

		} else if (NetworkUtils.isNetworkAvailable(activity)) {

			new AddUserServerPortTask(activity).execute();
		} else
			activity.showErrorMessage("",
					"Problem with server communication. Please check your internet or try again later.");
	}
}
