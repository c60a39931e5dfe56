/*
 * Backs the country picker ListView with parallel lists of country names and dial codes, which the
 * filter watcher swaps through updateItems. Rows reuse views through CountryViewHolder. Lookups by
 * position return an empty string when out of range.
 */
package com.lantazo.customviews;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantazo.ringlite.R;

import java.util.HashMap;
import java.util.List;

class CountryListAdapter extends BaseAdapter {

    private String tag;
    private Activity activity;
    private LayoutInflater inflater;
    private List<String> countryNames;
    private HashMap<String, String> countryNameToIso;
    private HashMap<String, String> dialCodeToIso;
    private List<String> dialCodes;

    /**
     * The fifth argument is stored as countryNameToIso and the sixth as dialCodeToIso. From
     * CountryPickerHelper.show these are the name-to-ISO map and the "+"-prefixed dial-code-to-ISO
     * map.
     */
    public CountryListAdapter(String tag, Activity activity, List<String> name, List<String> code, HashMap<String, String> countryCodeToName, HashMap<String, String> countryNameToCode) {
        this.tag = tag;
        this.activity = activity;
        inflater = (LayoutInflater.from(this.activity));
        this.countryNames = name;
        this.dialCodes = code;
        this.countryNameToIso = countryCodeToName;
        this.dialCodeToIso = countryNameToCode;

    }

    /**
     * Keeps the given list references without copying and refreshes the list view; a null name
     * list makes getCount return 0.
     */
    public void updateItems(List<String> name, List<String> code) {
        this.countryNames = name;
        this.dialCodes = code;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return countryNames != null ? countryNames.size() : 0;
    }

    /**
     * Returns an empty string when the list is null or the position is past its end.
     */
    public String getCountryName(int pos) {
        return countryNames != null && pos < countryNames.size() ? countryNames.get(pos) : "";
    }

    public String getDialCode(int pos) {
        return dialCodes != null && pos < dialCodes.size() ? dialCodes.get(pos) : "";
    }

    /**
     * Also requires a non-null map. It gives null when the dial code is not a key, so
     * phone_code entries need the leading "+" to match.
     */
    public String getIsoCode(int pos) {
        return dialCodeToIso != null && (dialCodes != null && pos < dialCodes.size()) ? dialCodeToIso.get(dialCodes.get(pos)) : "";
    }

    @Override
    public Object getItem(int pos) {
        return pos;
    }

    @Override
    public long getItemId(int p1) {
        return p1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CountryViewHolder viewHolder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.rng_country_list_item, null);
            viewHolder = new CountryViewHolder();
            viewHolder.countryNameView = (TextView) convertView.findViewById(R.id.rngCounrtrytxtViewCountryName);
            viewHolder.dialCodeView = (TextView) convertView.findViewById(R.id.rngCounrtrytxtViewCountryCode);
            viewHolder.flagView = (ImageView) convertView.findViewById(R.id.rngCounrtryimgViewFlag);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CountryViewHolder) convertView.getTag();
        }

        viewHolder.countryNameView.setText(countryNames.get(position));
        viewHolder.dialCodeView.setText(dialCodes.get(position));

        // Sets the row's flag image through CountryPickerHelper.
        String flagName = CountryPickerHelper.setFlagImage(tag, activity, countryNameToIso, viewHolder.flagView, countryNames.get(position));
        return convertView;
    }
}
