/*
 * Writes the country chosen in the picker back to AddUserActivity. A non-empty dial code is stored
 * with its ISO code; a null or empty one clears dialCode and leaves countryCode as it was.
 */
package com.lantazo.ringlite;

import com.lantazo.customviews.CountrySelectListener;

class PickerResultListener implements CountrySelectListener {

    final AddUserPickerClickListener outer;


    PickerResultListener(AddUserPickerClickListener outer) {
        this.outer = outer;
    }


    @Override
    public void onCountrySelected(String dialCode, String countryName, String countryIso, String countryCode) {
        if (dialCode != null && dialCode.length() > 0) {
            this.outer.activity.dialCode = dialCode;
            this.outer.activity.countryCode = countryIso;
        }
        else {
            this.outer.activity.dialCode = "";
        }


    }
}
