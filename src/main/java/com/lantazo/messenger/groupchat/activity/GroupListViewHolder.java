/*
 * Row holder for the group list that looks up the name, id line, avatar and more button once, from
 * the search_single_item layout the adapter inflates.
 */
package com.lantazo.messenger.groupchat.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lantazo.ringlite.R;
import com.lantazo.widgets.ProfileImageView;

public class GroupListViewHolder extends RecyclerView.ViewHolder {

    public final TextView nameView;
    public final TextView idView;
    public final ProfileImageView avatarView;
    public final View moreView;
    public final View rootView;

    public GroupListViewHolder(View view) {
        super(view);
        nameView = (TextView) view.findViewById(R.id.name_tv);
        idView = (TextView) view.findViewById(R.id.id_tv);
        avatarView = (ProfileImageView) view.findViewById(R.id.contacts_profileImageView);
        moreView = view.findViewById(R.id.moreBtn);
        // The whole row, which the adapter gives the click listener.
        rootView = view;
    }
}
