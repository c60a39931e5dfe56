/*
 * Any click on the congratulation screen passes the activity to SignInNewActivity.launchNewUser so
 * the user continues as a new user.
 */
package com.lantazo.ringlite;

import android.view.View;

class NewUserCongratulateClickListener implements View.OnClickListener {

	final NewUserCongratulateActivity activity;

	NewUserCongratulateClickListener(NewUserCongratulateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		SignInNewActivity.launchNewUser(activity);
	}
}
