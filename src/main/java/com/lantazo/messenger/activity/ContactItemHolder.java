/*
 * Holds one inflated chip view with its photo and name views, plus the index of its member in the
 * list the strip was built from.
 */
package com.lantazo.messenger.activity;

import android.view.View;
import android.widget.TextView;

import com.lantazo.widgets.ProfileImageView;

class ContactItemHolder {

    public void setPosition(int pos) {
        position = pos;
    }

    public int getPosition() {
        return position;
    }

    final ShareContactActivity activity;
    ProfileImageView photo;
    View itemView;
    TextView nameView;
    int position;

    ContactItemHolder(ShareContactActivity shareContactActivity) {
        super();
        activity = shareContactActivity;
    }
}
