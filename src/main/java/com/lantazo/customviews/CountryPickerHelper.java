/*
 * Builds a country picker dialog: show fills a searchable list from the country_name and
 * phone_code arrays. It wires a CountryListAdapter, a CountryFilterWatcher and a
 * CountryItemClickListener around shared lists and maps. The other methods build lookup maps from
 * CountryCodes entries made of digits, a comma and an ISO code. They also find the user's country
 * by its display name and split a phone number into a dial code and a remainder.
 */
package com.lantazo.customviews;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lantazo.ringlite.R;
import com.lantazo.util.AppUtils;
import com.lantazo.util.Logger;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class CountryPickerHelper {


    public static void show(final String tag, final Activity activity, final TextView countryNameView, final ImageView flagView, final boolean hasDefaultCountryCode, final CountrySelectListener listener) {

        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.rng_search_country);
        dialog.setTitle("Select Country");
        dialog.setCancelable(true);
        final HashMap<String, String> codesMap = new HashMap<String, String>();
        final HashMap<String, String> country = new HashMap<String, String>();
        String[] countryName;
        String[] code;
        // country_name and phone_code are read as parallel arrays, so the name at an index goes
        // with the dial code at the same index.
        countryName = activity.getResources().getStringArray(R.array.country_name);
        code = activity.getResources().getStringArray(R.array.phone_code);

        populateCountryNames(tag, activity, country);
        populateDialCodes(tag, activity, codesMap);

        List<String> listn;
        List<String> listc;
        if (hasDefaultCountryCode) {
            listn = Arrays.asList(countryName);
            listc = Arrays.asList(code);
        } else {
            listn = Arrays.asList(countryName).subList(1, countryName.length);
            listc = Arrays.asList(code).subList(1, code.length);
        }
        final CountryListAdapter lvAdapter = new CountryListAdapter(tag, activity, listn, listc, country, codesMap);
        EditText inputSearch = (EditText) dialog.findViewById(R.id.rngCountrySearchEditText);
        // The watcher gets the full arrays to search and the initial lists to restore when the
        // search text is cleared.
        inputSearch.addTextChangedListener(new CountryFilterWatcher(inputSearch, hasDefaultCountryCode, countryName, code, listn, listc, lvAdapter));

        ListView lvc = (ListView) dialog.findViewById(R.id.rngCountrylist);
        lvc.setAdapter(lvAdapter);
        // The click listener receives the name-to-ISO map as its codesMap.
        lvc.setOnItemClickListener(new CountryItemClickListener(lvAdapter, countryNameView, flagView, tag, activity, country, listener, dialog));
        dialog.show();
    }

    /**
     * Sets the same transparent drawable on flagView whatever the country, and returns that
     * drawable's name.
     */
    static String setFlagImage(final String tag, final Activity activity, final HashMap<String, String> country, final ImageView flagView, final String id) {
        final String FlagName = "rngf_transparent";
        flagView.setImageResource(R.drawable.rngf_transparent);
        return FlagName;
    }

    /**
     * Each CountryCodes entry must hold at least two comma-separated fields. The second field,
     * trimmed and lower-cased, is a region code whose default-locale display name becomes the key.
     * A later entry with the same display name overwrites an earlier one.
     */
    private static void populateCountryNames(final String tag, final Activity activity, HashMap<String, String> countryNames) {
        String[] code;
        code = activity.getResources().getStringArray(R.array.CountryCodes);
        for (int i = 0; i < code.length; i++) {
            String flag, name;
            String[] s = code[i].split(",");
            flag = s[1].trim().toLowerCase();
            name = getCountryName(flag);
            if (name != null) {
                countryNames.put(name, flag);
            }
        }
    }

    /**
     * Keys are the first field with a "+" prefix and values are the second field untrimmed, so
     * getIsoCode finds a dial code only in that form.
     */
    private static void populateDialCodes(final String tag, final Activity activity, HashMap<String, String> dialCodes) {
        String[] code;
        code = activity.getResources().getStringArray(R.array.CountryCodes);
        for (int i = 0; i < code.length; i++) {
            String flag, digit;
            String[] s = code[i].split(",");
            digit = s[0];
            flag = s[1];
            dialCodes.put("+" + digit, flag);
        }
    }

    /**
     * An empty language leaves only the region to decide the name, given in the default locale's
     * language.
     */
    private static String getCountryName(String code) {
        Locale loc = new Locale("", code);
        return loc.getDisplayCountry().trim();
    }

    /**
     * Returns {display name, dial code, flag name} for the first country_name entry equal,
     * ignoring case, to the user's country display name, or null if there is none. m tracks the
     * matching index in the parallel phone_code array.
     */
    public static String[] findCountryInfo(final String tag, final Activity activity) {
        String userCountryCode = AppUtils.getUserCountry(activity);

        Locale loc = new Locale("", userCountryCode);
        String country = loc.getDisplayCountry();
        String[] countryNames;
        String[] dialCodes;
        countryNames = activity.getResources().getStringArray(R.array.country_name);
        dialCodes = activity.getResources().getStringArray(R.array.phone_code);
        HashMap<String, String> countryCodeNames = new HashMap<String, String>();
        populateCountryNames(tag, activity, countryCodeNames);

        int n = 0;
        int m = 0;
        for (String countryName : countryNames) {
            if (country.equalsIgnoreCase(countryName)) {
                String[] arr = new String[3];
                arr[0] = country;
                arr[1] = dialCodes[m];
                String flagName;
                if (countryCodeNames.containsKey(country))
                    flagName = "rngf_transparent";
                else
                    flagName = "rngf_transparent";
                arr[2] = flagName;

                return arr;
            } else {
                n++;
                m++;
            }
        }
        return null;
    }

    public static void showFlag(final String tag, final Activity activity, final ImageView flagView, final String code) {
        final String flagName = "rngf_transparent";
        flagView.setImageResource(R.drawable.rngf_transparent);
    }

    /**
     * Picks the longest phone_code entry that prefixes the number: with entries "+1" and "+12",
     * the number "+1234" yields "+12" and "34". With no match, the default code stays and the
     * remainder is the number without "+". A null number gives the default code and an empty
     * remainder.
     */
    public static String[] parseDialingCode(String tag, Context context, String phoneNumber) {
        String[] dialingCodes = {context.getResources().getString(R.string.defaultCountryCode), ""};
        if (phoneNumber != null) {
            String[] phone_code = context.getResources().getStringArray(R.array.phone_code);
            String cc = null;
            for (String number : phone_code) {
                if (phoneNumber.startsWith(number)) {
                    if (cc == null || cc.length() < number.length()) {
                        Logger.log(tag, "getMobileDialingCode phoneNumber = " + phoneNumber + " | cc = " + number);
                        cc = number;
                    }
                }
            }

            if (cc == null) {
                dialingCodes[1] = phoneNumber.replace("+", "");
            } else {
                dialingCodes[0] = cc;
                dialingCodes[1] = phoneNumber.replace(cc, "");
            }
        }

        Logger.log(tag, "getMobileDialingCode phoneNumber = " + phoneNumber + " | mobileDialCode = " + dialingCodes[0] + " | phone = " + dialingCodes[1]);

        return dialingCodes;
    }

    /**
     * Returns the dial code of the user's country from findCountryInfo, or the default country
     * code when that country is not listed.
     */
    public static String getPhoneNumberWithoutCode(final String tag, Activity activity) {
        String[] phoneNumber = findCountryInfo(tag, activity);
        if (phoneNumber != null) {
            return phoneNumber[1];
        } else {
            return activity.getResources().getString(R.string.defaultCountryCode);
        }
    }
}
