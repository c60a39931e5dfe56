/*
 * Builds a plain list of countries from two parallel string arrays, each row showing a name and
 * its dialing code, and returns the tapped pair to the caller. The result is set to
 * RESULT_CANCELED during creation, so leaving without a tap reports a cancel; a tap replaces it
 * with RESULT_OK and the extras, then finishes.
 */
package com.lantazo.ringlite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the countries with their dialing codes. A tap returns RESULT_OK with the country name and
 * its dialing code; back returns RESULT_CANCELED.
 */
public class CountryPickerActivity extends Activity {
    public static final String EXTRA_COUNTRY_NAME = "countryName";
    public static final String EXTRA_DIAL_CODE = "dialCode";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String[] names = getResources().getStringArray(R.array.country_name);
        final String[] codes = getResources().getStringArray(R.array.phone_code);
        List<String> rows = new ArrayList<>();
        // Stops at the shorter array, so a name without a matching code (or the reverse) gets no
        // row, and row positions stay aligned with both arrays for the click handler.
        for (int i = 0; i < names.length && i < codes.length; i++) {
            rows.add(names[i] + " (" + codes[i] + ")");
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent result = new Intent();
                result.putExtra(EXTRA_COUNTRY_NAME, names[position]);
                result.putExtra(EXTRA_DIAL_CODE, codes[position]);
                setResult(RESULT_OK, result);
                finish();
            }
        });
        setContentView(list);
        setResult(RESULT_CANCELED);
    }
}
