/*
 * Caches the views of a block_list_item row for BlockListAdapter. The constructor forces the
 * selection checkbox visible and hides the unblock button, so each row offers only selection.
 * rowLayout is the view whose background shows the checked state.
 */
package com.lantazo.contacts;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantazo.ringlite.R;
import com.lantazo.widgets.ProfileImageView;

class BlockViewHolder extends RecyclerView.ViewHolder {
    final TextView nameView;
    final TextView unblockButton;
    final RelativeLayout rowLayout;
    final CheckBox checkBox;
    final ProfileImageView avatarView;

    public BlockViewHolder(View root) {
        super(root);

        checkBox = (CheckBox) root.findViewById(R.id.friend_picker_select_cb);
        checkBox.setVisibility(View.VISIBLE);
        avatarView = (ProfileImageView) root.findViewById(R.id.block_pro_img);
        nameView = (TextView) root.findViewById(R.id.block_name_tv);
        unblockButton = (TextView) root.findViewById(R.id.btn_unblock);
        unblockButton.setVisibility(View.GONE);
        rowLayout = (RelativeLayout) root.findViewById(R.id.block_parentRL);

    }
}
