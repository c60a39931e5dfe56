/*
 * Opens the country picker from AddUserActivity's dial code and flag views; the choice comes back
 * through PickerResultListener, which writes it to the activity.
 */
package com.lantazo.ringlite;

import android.view.View;

class AddUserPickerClickListener implements View.OnClickListener {

    final AddUserActivity activity;


    AddUserPickerClickListener(AddUserActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {
        com.lantazo.customviews.CountryPickerHelper.show("AddUserActivity", this.activity, this.activity.countryDialCode, this.activity.countryFlag, false,
                new PickerResultListener(this));
    }
}
