/*
 * Holds one blocked-user row. The unblock button, name text and profile image are looked up once
 * here, so binding only sets values. It also keeps the adapter that created it.
 */
package com.lantazo.contacts2;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lantazo.ringlite.R;
import com.lantazo.widgets.ProfileImageView;

class BlockListViewHolder extends RecyclerView.ViewHolder {

    final TextView unblockButton;
    final TextView nameText;
    final ProfileImageView profileImage;
    final BlockListAdapter adapter;


    public BlockListViewHolder(BlockListAdapter blockListAdapter, View itemView) {
        super(itemView);
        adapter = blockListAdapter;
        unblockButton = (TextView) itemView.findViewById(R.id.btn_unblock);
        nameText = (TextView) itemView.findViewById(R.id.block_name_tv);
        profileImage = (ProfileImageView) itemView.findViewById(R.id.block_pro_img);

    }
}
