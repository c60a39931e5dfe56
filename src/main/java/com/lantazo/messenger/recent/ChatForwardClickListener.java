package com.lantazo.messenger.recent;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lantazo.messenger.chat2.ChatConstants;

/**
 * Sends the selected contact or image back to the calling activity as its result, along with the
 * friend's id and trimmed first name.
 */
class ChatForwardClickListener implements View.OnClickListener {
    final FriendItemClickListener owner;

    ChatForwardClickListener(FriendItemClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // Only acts when messageType equals stateTwo. In any other case a click does nothing.
        if (owner.adapter.selectedMessage.messageType == ChatConstants.stateTwo) {
            // A selected contact takes precedence over a selected image. If both are null, the
            // click changes nothing.
            if (owner.adapter.selectedMessage.selectedContact != null) {
                Intent intent = new Intent();
                intent.putExtra(ChatConstants.chatTypeFromKey, owner.adapter.selectedMessage.messageType);
                intent.putExtra("CallingFrom", ChatConstants.chatTypeFromSelf);
                intent.putExtra(ChatConstants.mediaDtoName, owner.adapter.selectedMessage.selectedContact);
                intent.putExtra("friendId", owner.friend.getUserTableId());
                intent.putExtra("contactName", owner.friend.getTrimmedFirstName());
                // The result must be set before finish() so the caller receives it with RESULT_OK.
                owner.adapter.selectedMessage.activity.setResult(Activity.RESULT_OK, intent);
                owner.adapter.selectedMessage.activity.finish();
            } else if (owner.adapter.selectedMessage.selectedImage != null) {
                Intent intent = new Intent();
                intent.putExtra(ChatConstants.chatTypeFromKey, owner.adapter.selectedMessage.messageType);
                intent.putExtra("CallingFrom", ChatConstants.chatTypeFromSelf);
                intent.putExtra(ChatConstants.imageDtoName, owner.adapter.selectedMessage.selectedImage);
                intent.putExtra("friendId", owner.friend.getUserTableId());
                intent.putExtra("contactName", owner.friend.getTrimmedFirstName());
                owner.adapter.selectedMessage.activity.setResult(Activity.RESULT_OK, intent);
                owner.adapter.selectedMessage.activity.finish();
            }
        }
    }
}
