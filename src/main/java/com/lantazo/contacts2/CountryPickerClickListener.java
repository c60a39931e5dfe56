/*
 * Opens the country picker when its view is clicked, pointing it at the dial-code text and flag
 * image found inside the root view given at construction. The choice comes back through a
 * CountrySelectCallback that holds this listener.
 */
package com.lantazo.contacts2;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantazo.customviews.CountryPickerHelper;
import com.lantazo.ringlite.R;

class CountryPickerClickListener implements OnClickListener {
    final AddPhoneOrEmailDialogFragment dialog;
    final View rootView;

    CountryPickerClickListener(AddPhoneOrEmailDialogFragment addPhoneOrEmailDialogFragment, View view) {
        this.dialog = addPhoneOrEmailDialogFragment;
        this.rootView = view;
    }

    @Override
    public void onClick(View v) {
        // Both views are looked up at click time, so rootView must still contain both ids when
        // clicked.
        CountryPickerHelper.show("AddPhoneOrEmailDialogFragment", AddPhoneOrEmailDialogFragment.activity, (TextView) this.rootView.findViewById(R.id.rng_new_user_LoginCountryDialCode), (ImageView) this.rootView.findViewById(R.id.rng_new_user_LoginCountryImage), false, new CountrySelectCallback(this));
    }
}
