/*
 * Holds one country row's name, dial code and flag views for reuse.
 */
package com.lantazo.customviews;

import android.widget.ImageView;
import android.widget.TextView;

final class CountryViewHolder {
    TextView countryNameView;
    TextView dialCodeView;
    ImageView flagView;
}
