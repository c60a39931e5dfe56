/*
 * Opens a chat with a non-friend profile when the chat button is clicked. It passes the user table
 * id and trimmed first name, and hands the chat button to openChat for its click animation.
 */
package com.lantazo.contacts2;

import android.view.View;

import com.lantazo.model.Profile;

class NonFriendChatClickListener implements View.OnClickListener
{
    final ShortProfileDialog dialog;
    final Profile profile;
    final ProfileViewHolder holder;

    NonFriendChatClickListener(ShortProfileDialog dialog, Profile profile, ProfileViewHolder holder)
    {
        this.dialog = dialog;
        this.profile = profile;
        this.holder = holder;
    }

    public void onClick(View view)
    {
        dialog.openChat(profile.getUserTableId(), profile.getTrimmedFirstName(), holder.chatButton);
    }
}
