/*
 * Handles a tap on a friend row by reading the adapter's actionMode at that moment. A value of 1
 * starts a voice call, 2 starts a video call, and any other value opens the friend's profile
 * through the adapter.
 */
package com.lantazo.messenger.groupchat.adapter;

import android.view.View;

import com.lantazo.voicecall.CallStarter;
import com.lantazo.model.Profile;

class FriendClickListener implements View.OnClickListener {

    final DialogFriendListAdapter adapter;
    final Profile friend;

    FriendClickListener(DialogFriendListAdapter a, Profile p) {
        adapter = a;
        friend = p;
    }

    @Override
    public void onClick(View view) {
        if (adapter.actionMode == 1) {
            CallStarter.startCall(friend.getUserTableId(), friend.getTrimmedFirstName(), adapter.activity);
        } else if (adapter.actionMode == 2) {
            CallStarter.startVideoCall(friend.getUserTableId(), friend.getTrimmedFirstName(), adapter.activity);
        } else {
            adapter.openFriend(friend);
        }
    }
}
