/*
 * Row holder that looks up a chat-history style row's views once, when the holder is created, and
 * keeps them in final fields for binding.
 */
package com.lantazo.messenger.recent;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantazo.ringlite.R;
import com.lantazo.widgets.ProfileImageView;

public class SearchViewHolder extends RecyclerView.ViewHolder {
    public final ImageView checkBox;

    public final ImageView typeImage;

    public final ProfileImageView groupMemberImage;

    public final ProfileImageView profileImage;

    public final TextView chatCounter;

    public final TextView message;

    public final TextView timeText;

    public final TextView userName;

    /**
     * Each lookup searches the passed row view by id; a view missing from that layout leaves its
     * field null, and an id that belongs to another view type makes the cast throw.
     */
    public SearchViewHolder(View itemView) {
        super(itemView);
        this.userName = (TextView) itemView.findViewById(R.id.userName);
        this.message = (TextView) itemView.findViewById(R.id.message);
        this.chatCounter = (TextView) itemView.findViewById(R.id.tag_chat_counter);
        this.timeText = (TextView) itemView.findViewById(R.id.rngChatHistoryItemTimeText);
        this.typeImage = (ImageView) itemView.findViewById(R.id.rngChatHistoryTypeImage);
        this.profileImage = (ProfileImageView) itemView.findViewById(R.id.profile_image);
        this.groupMemberImage = (ProfileImageView) itemView.findViewById(R.id.group_member_image);
        this.checkBox = (ImageView) itemView.findViewById(R.id.checkBox1);
    }
}
