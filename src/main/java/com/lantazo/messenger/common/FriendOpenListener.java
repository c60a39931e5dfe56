/*
 * Click handler for the single-friend chat that posts a FriendOpenTask to the activity's UI
 * thread. The task reads this listener's fragment, message and items fields.
 */
package com.lantazo.messenger.common;

import android.view.View;

import com.lantazo.messenger.fragment.SingleFriendChatFragment;
import com.lantazo.messenger.model.ChatMessage;

import java.util.Vector;

final class FriendOpenListener implements View.OnClickListener {
    final SingleFriendChatFragment fragment;
    final ChatMessage message;
    final Vector items;


    FriendOpenListener(SingleFriendChatFragment fragment, ChatMessage message, Vector items) {
        this.fragment = fragment;
        this.message = message;
        this.items = items;
    }

    @Override
    public void onClick(View view) {
        // The fragment must be attached when clicked, since getActivity() is dereferenced
        // directly.
        this.fragment.getActivity().runOnUiThread(new FriendOpenTask(this));
    }
}
