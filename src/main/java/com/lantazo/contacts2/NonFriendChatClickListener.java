package com.lantazo.contacts2;

import android.view.View;

import com.lantazo.model.Profile;

/**
 * Chat button for a non-friend. It passes the chat button so openChat can animate it outside tab
 * mode.
 */
class NonFriendChatClickListener implements View.OnClickListener
{
    final ShortProfileDialog dialog;
    final Profile profile;
    final ProfileViewHolder holder;

    NonFriendChatClickListener(ShortProfileDialog shortprofiledialog, Profile profile1, ProfileViewHolder profileviewholder)
    {
        dialog = shortprofiledialog;
        profile = profile1;
        holder = profileviewholder;
    }

    public void onClick(View view)
    {
        dialog.openChat(profile.getUserTableId(), profile.getTrimmedFirstName(), holder.chatButton);
    }
}
