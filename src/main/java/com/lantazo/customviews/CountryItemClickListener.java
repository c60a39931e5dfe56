/*
 * Handles a tap on a country row. It reads the row's dial code, name and ISO code from the
 * adapter, shows the dial code in the given text view and sets a flag image. It then passes all
 * four values to the listener and closes the dialog.
 */
package com.lantazo.customviews;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;

final class CountryItemClickListener implements AdapterView.OnItemClickListener {
    final CountryListAdapter adapter;
    final TextView countryNameView;
    final ImageView flagView;
    final String tag;
    final Activity activity;
    final HashMap codesMap;
    final CountrySelectListener listener;
    final Dialog dialog;

    CountryItemClickListener(CountryListAdapter adapter, TextView countryNameView, ImageView flagView, String tag, Activity activity, HashMap codesMap,
                             CountrySelectListener listener, Dialog dialog){
        this.adapter = adapter;
        this.countryNameView = countryNameView;
        this.flagView = flagView;
        this.tag = tag;
        this.activity = activity;
        this.codesMap = codesMap;
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String countryDialCode = adapter.getDialCode(position);
        String countryName = adapter.getCountryName(position);
        String isoCode = adapter.getIsoCode(position);
        if (countryNameView != null) {
            // The view called countryNameView receives the dial code.
            countryNameView.setText(countryDialCode);
        }
        String countryFlagName = null;
        if (flagView != null) {
            countryFlagName = CountryPickerHelper.setFlagImage(tag, activity, codesMap, flagView, countryName);
        } else {
            if (codesMap.containsKey(countryName)) {
                countryFlagName = "rngf_transparent";
            } else
                countryFlagName = "rngf_transparent";
        }
        if (listener!=null) {
            listener.onCountrySelected(countryDialCode, countryName, countryFlagName, isoCode);
        }
        // Cancelled only after the listener runs, so the dialog is still open during the callback.
        dialog.cancel();

    }
}
