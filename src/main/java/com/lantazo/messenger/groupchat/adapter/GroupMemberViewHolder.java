/*
 * Holds the row views GroupMemberAdapter finds once per inflated row, so recycled rows skip the
 * lookups; it also keeps its adapter.
 */
package com.lantazo.messenger.groupchat.adapter;

import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantazo.widgets.ProfileImageView;

class GroupMemberViewHolder {

    final GroupMemberAdapter adapter;
    TextView header;
    TextView userName;
    LinearLayout headerLine;
    ProfileImageView avatar;
    CheckBox checkBox;

    GroupMemberViewHolder( GroupMemberAdapter a) {
        adapter = a;
    }
}
