/*
 * Holds the four row views SeenListAdapter looks up once per inflated row.
 */
package com.lantazo.messenger.groupchat.adapter;

import android.view.View;
import android.widget.TextView;

import com.lantazo.widgets.ProfileImageView;

class SeenViewHolder {

    ProfileImageView avatar;
    TextView name;
    TextView idText;
    View bottomBar;
}
