/*
 * Holds one row's name and avatar views plus its list position, which click listeners read back
 * later to find the row's data.
 */
package com.lantazo.messenger.groupchat.activity;

import android.view.View;
import android.widget.TextView;

import com.lantazo.widgets.ProfileImageView;

public class AddAdminsViewHolder {
    View view;
    TextView nameView;
    ProfileImageView avatarView;

    final AddAdminsActivity activity;
    /**
     * Only set through setPosition, and 0 until then.
     */
    int position;

    public AddAdminsViewHolder(AddAdminsActivity activity) {
        this.activity = activity;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
