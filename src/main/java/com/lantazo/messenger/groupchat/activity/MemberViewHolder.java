/*
 * Holds one row's avatar, name and container views, plus the row's position, which a bound click
 * listener reads when clicked.
 */
package com.lantazo.messenger.groupchat.activity;

import android.view.View;
import android.widget.TextView;

import com.lantazo.widgets.ProfileImageView;

public class MemberViewHolder {
    final CreateNewGroupChatActivity activity;
    ProfileImageView avatar;
    TextView name;
    View container;
    /**
     * Read through getPosition by SelectMemberListener at click time.
     */
    int position;

    public MemberViewHolder(CreateNewGroupChatActivity activity) {
        this.activity = activity;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
