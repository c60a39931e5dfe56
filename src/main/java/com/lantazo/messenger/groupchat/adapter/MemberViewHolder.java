/*
 * Caches one member row's child views, including the selection checkbox and the added badge, for
 * reuse by recycled rows.
 */
package com.lantazo.messenger.groupchat.adapter;

import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantazo.widgets.ProfileImageView;

class MemberViewHolder {
	LinearLayout		headerLine, contentLayout;
	TextView			headerText, nameText, mobileText, addedText;
	ProfileImageView	avatar;
	CheckBox			checkBox;
}
