/*
 * Group-row counterpart of the friend forward handler. In forward mode it returns the group's chat
 * id with the pending message or feed image to the caller and finishes the forward screen;
 * otherwise it opens the group chat. It reads mode and selection from the parent listener's
 * adapter and the group id from the parent's item.
 */
package com.lantazo.messenger.recent;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lantazo.messenger.chat2.ChatConstants;
import com.lantazo.messenger.chat2.ChatNavigator;

class ForwardGroupClickListener implements View.OnClickListener {
    final ForwardItemClickListener parent;

    ForwardGroupClickListener(ForwardItemClickListener forwardItemClickListener) {
        this.parent = forwardItemClickListener;
    }

    @Override
    public void onClick(View view) {
        // Same mode test as the friend handler: only stateTwo returns a result to the caller.
        if (this.parent.adapter.messageType == ChatConstants.stateTwo) {
            Intent intent;
            // Message first, then feed; with neither selected the click does nothing.
            if (this.parent.adapter.selectedMessage != null) {
                intent = new Intent();
                intent.putExtra(ChatConstants.chatTypeFromKey, this.parent.adapter.messageType);
                intent.putExtra("CallingFrom", ChatConstants.chatTypeFromFriend);
                // Groups are identified by the "tid" extra holding the chat id, where friend rows
                // put a "friendId".
                intent.putExtra("tid", this.parent.item.getChatId());
                intent.putExtra(ChatConstants.mediaDtoName, this.parent.adapter.selectedMessage);
                this.parent.adapter.activity.setResult(Activity.RESULT_OK, intent);
                this.parent.adapter.activity.finish();
            } else if (this.parent.adapter.selectedFeed != null) {
                intent = new Intent();
                intent.putExtra(ChatConstants.chatTypeFromKey, this.parent.adapter.messageType);
                intent.putExtra("CallingFrom", ChatConstants.chatTypeFromFriend);
                intent.putExtra("tid", this.parent.item.getChatId());
                intent.putExtra(ChatConstants.imageDtoName, this.parent.adapter.selectedFeed);
                this.parent.adapter.activity.setResult(Activity.RESULT_OK, intent);
                this.parent.adapter.activity.finish();
            }
        } else {
            // No result is set and the forward screen is not finished on this path.
            ChatNavigator.startGroupChat(this.parent.adapter.activity, this.parent.item.getChatId(), false);
        }
    }
}
