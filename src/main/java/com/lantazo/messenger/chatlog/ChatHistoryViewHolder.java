/*
 * Holds the child views of one chat-history row, looked up once by id when the holder is created
 * so later binding can reuse them without searching the view tree again. Every field is public and
 * final, so whoever binds the row reads and fills these views directly.
 */
package com.lantazo.messenger.chatlog;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantazo.ringlite.R;
import com.lantazo.widgets.ProfileImageView;

public class ChatHistoryViewHolder extends RecyclerView.ViewHolder {
    public final TextView userName;
    public final TextView message;
    public final TextView unreadCounter;
    public final TextView timeText;
    public final ImageView typeImage;
    public final ProfileImageView profileImage;
    public final ProfileImageView groupMemberImage;
    public final ImageView checkBox;


    /**
     * Each cast assumes the inflated row layout has a view of that class under the given id; a
     * view of another class there makes the cast throw ClassCastException while the holder is
     * being built.
     */
    public ChatHistoryViewHolder(View itemView) {
        super(itemView);
        userName = (TextView) itemView.findViewById(R.id.userName);
        message = (TextView) itemView.findViewById(R.id.message);
        unreadCounter = (TextView)itemView.findViewById(R.id.tag_chat_counter);
        timeText = (TextView) itemView.findViewById(R.id.rngChatHistoryItemTimeText);
        typeImage = (ImageView) itemView.findViewById(R.id.rngChatHistoryTypeImage);
        profileImage = (ProfileImageView) itemView.findViewById(R.id.profile_image);
        groupMemberImage = (ProfileImageView) itemView.findViewById(R.id.group_member_image);
        checkBox = (ImageView) itemView.findViewById(R.id.checkBox1);

    }
}
