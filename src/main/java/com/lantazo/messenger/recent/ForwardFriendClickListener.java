/*
 * Handles a tap on a friend row in the forward list. In forward mode it hands the chosen friend
 * and the pending message or feed image back to the calling activity and closes the forward
 * screen; in any other mode it opens a one-to-one chat with that friend. All state is read through
 * the parent item listener and its adapter.
 */
package com.lantazo.messenger.recent;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lantazo.messenger.chat2.ChatConstants;
import com.lantazo.messenger.chat2.ChatNavigator;

class ForwardFriendClickListener implements View.OnClickListener {
    final ForwardItemClickListener parent;

    ForwardFriendClickListener(ForwardItemClickListener forwardItemClickListener) {
        this.parent = forwardItemClickListener;
    }

    @Override
    public void onClick(View view) {
        // Only messageType stateTwo returns a result; every other type starts a chat instead.
        if (this.parent.adapter.messageType == ChatConstants.stateTwo) {
            Intent intent;
            // A selected message takes priority over a selected feed; if neither is set the click
            // does nothing and the screen stays open.
            if (this.parent.adapter.selectedMessage != null) {
                intent = new Intent();
                intent.putExtra(ChatConstants.chatTypeFromKey, this.parent.adapter.messageType);
                // Marked as a self-originated forward, unlike the group handler, which sends
                // chatTypeFromFriend with a thread id instead of a friend id.
                intent.putExtra("CallingFrom", ChatConstants.chatTypeFromSelf);
                intent.putExtra("friendId", this.parent.userId);
                intent.putExtra("contactName", "");
                intent.putExtra(ChatConstants.mediaDtoName, this.parent.adapter.selectedMessage);
                // The caller gets friendId plus either the media or the image
                // extra.
                this.parent.adapter.activity.setResult(Activity.RESULT_OK, intent);
                this.parent.adapter.activity.finish();
            } else if (this.parent.adapter.selectedFeed != null) {
                intent = new Intent();
                intent.putExtra(ChatConstants.chatTypeFromKey, this.parent.adapter.messageType);
                intent.putExtra("CallingFrom", ChatConstants.chatTypeFromSelf);
                intent.putExtra("friendId", this.parent.userId);
                intent.putExtra("contactName", "");
                intent.putExtra(ChatConstants.imageDtoName, this.parent.adapter.selectedFeed);
                this.parent.adapter.activity.setResult(Activity.RESULT_OK, intent);
                this.parent.adapter.activity.finish();
            }
        } else {
            // No result is set and finish is not called on this path; the chat is started for
            // parent.userId.
            ChatNavigator.startSingleFriendChat(this.parent.adapter.activity, this.parent.userId, "", false, false);
        }
    }
}
