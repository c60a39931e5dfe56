/*
 * Lists group members with a checkbox each and lets at most one of them be chosen. selectedId
 * holds the chosen member's user table id, or -1 when none is chosen. GroupMemberCheckListener
 * writes selectedId and calls notifyDataSetChanged, and getView then redraws every checkbox from
 * it. getSelectedId gives the choice to callers.
 */
package com.lantazo.messenger.groupchat.adapter;

import com.bumptech.glide.Glide;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantazo.model.Profile;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.util.ImageLoader;
import com.lantazo.widgets.ProfileImageView;

import java.util.ArrayList;

public class GroupMemberAdapter extends BaseAdapter {

    ArrayList<Profile> members;
    private LayoutInflater inflater;
    private Context context;
    long selectedId = -1;

    /**
     * The list is kept as passed; getCount reads its size, so it must not be null.
     */
    public GroupMemberAdapter(ArrayList<Profile> members, Context context) {
        this.members = members;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * Keeps selectedId and does not notify the list, so the caller must refresh it.
     */
    public void setMembers(ArrayList<Profile> members) {
        this.members = members;
    }

    @Override
    public int getCount() {
        return members.size();
    }

    @Override
    public Object getItem(int arg0) {
        return members.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int arg0, View arg1, ViewGroup arg2) {
        GroupMemberViewHolder holder;

        if (arg1 == null) {
            arg1 = inflater.inflate(R.layout.member_inflate_in_group, null, false);
            holder = new GroupMemberViewHolder(this);

            holder.header = (TextView) arg1.findViewById(R.id.rngPhoneContactheader);
            holder.headerLine = (LinearLayout) arg1.findViewById(R.id.rngPhoneContactheaderLine);
            holder.avatar = (ProfileImageView) arg1.findViewById(R.id.rngPhoneContactImage);
            holder.userName = (TextView) arg1.findViewById(R.id.rngPhoneContactItemUserName);
            holder.checkBox = (CheckBox) arg1.findViewById(R.id.chk_select);

            arg1.setTag(holder);
        } else {
            holder = (GroupMemberViewHolder) arg1.getTag();
        }

        // The row position is stored on the checkbox for GroupMemberCheckListener to read.
        holder.checkBox.setTag(arg0);

        // With nothing chosen, every box is enabled and unchecked. With selectedId 42, only the
        // row whose id is 42 is enabled and checked, and the rest are disabled. A second member
        // can't be picked until the first is unchecked.
        if (selectedId == -1) {
            holder.checkBox.setEnabled(true);
            holder.checkBox.setChecked(false);
        } else {
            boolean selected = (members.get(arg0).getUserTableId() == selectedId);
            holder.checkBox.setEnabled(selected);
            holder.checkBox.setChecked(selected);
        }

        // A fresh listener is made on each bind; it reads the position from the tag set above.
        holder.checkBox.setOnClickListener(new GroupMemberCheckListener(this));

        Profile member = members.get(arg0);

        // The section header in this row layout is always hidden here.
        holder.header.setVisibility(View.GONE);
        holder.headerLine.setVisibility(View.GONE);

        // A null first name shows as empty text.
        if (member.getTrimmedFirstName() != null) {
            holder.userName.setText(member.getTrimmedFirstName());
        } else {
            holder.userName.setText("");
        }

        if (member != null) {
            ImageLoader.loadProfileImage(Glide.with(App.getInstance()), holder.avatar, member.getDisplayImageUrl(), member.getTrimmedFirstName(), member.getProfileColor());
        }

        return arg1;
    }

    public long getSelectedId() {
        return selectedId;
    }
}
