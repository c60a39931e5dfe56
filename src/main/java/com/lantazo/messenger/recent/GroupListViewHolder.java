/*
 * Finds a group row's name, member-count text, profile image and check-mark views once, so
 * GroupListAdapter can bind them directly. The check mark is shown only for muted, that is
 * selected, groups.
 */
package com.lantazo.messenger.recent;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantazo.ringlite.R;
import com.lantazo.widgets.ProfileImageView;

public class GroupListViewHolder extends RecyclerView.ViewHolder {
    public final TextView nameText;
    public final TextView idText;
    public final ProfileImageView profileImage;
    /**
     * Repeats the row view given to the constructor, which the base class also stores.
     */
    public final View itemView;
    final ImageView checkBox;
    final GroupListAdapter adapter;

    public GroupListViewHolder(GroupListAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        nameText = (TextView) itemView.findViewById(R.id.name_tv);
        idText = (TextView) itemView.findViewById(R.id.id_tv);
        profileImage = (ProfileImageView) itemView.findViewById(R.id.contacts_profileImageView);
        this.itemView = itemView;
        checkBox = (ImageView) itemView.findViewById(R.id.checkBox1);
    }
}
