/*
 * Filters the country picker's list as the search text changes. Each change rebuilds matching name
 * and dial code lists and hands them to the adapter, or restores the full lists when the text is
 * empty. Matching is a case-insensitive substring test on country names.
 */
package com.lantazo.customviews;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

final class CountryFilterWatcher implements TextWatcher {
    final EditText editText;
    final boolean includeDefault;
    final String[] countryNames;
    final String[] dialCodes;
    final List allCountryNames;
    final List allDialCodes;
    final CountryListAdapter adapter;


    CountryFilterWatcher(EditText editText, boolean includeDefault, String[] countryNames, String[] dialCodes, List allCountryNames,
                         List allDialCodes, CountryListAdapter adapter){
        this.editText = editText;
        this.includeDefault = includeDefault;
        this.countryNames = countryNames;
        this.dialCodes = dialCodes;
        this.allCountryNames = allCountryNames;
        this.allDialCodes = allDialCodes;
        this.adapter = adapter;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        List listn;
        List listc;

        // Reads the EditText itself rather than s, and uses the query length to skip names shorter
        // than the query.
        int n = editText.getText().length();
        if (n > 0) {
            listn = new ArrayList();
            listc = new ArrayList();
            int i = 0;
            // Index 0 is skipped when the default entry is excluded, matching the sublists built
            // in CountryPickerHelper.show.
            if(!includeDefault){
                i = 1;
            }

            for (; i < countryNames.length; i++) {
                if (n > countryNames[i].length()) {
                    continue;
                }

                if (countryNames[i].toLowerCase().indexOf(editText.getText().toString().toLowerCase()) >= 0) {
                    listn.add(countryNames[i]);
                    // dialCodes is indexed in step with countryNames, so both arrays must be
                    // parallel.
                    listc.add(dialCodes[i]);
                }
            }
        } else {
            listn = allCountryNames;
            listc = allDialCodes;
        }
        adapter.updateItems(listn, listc);

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
