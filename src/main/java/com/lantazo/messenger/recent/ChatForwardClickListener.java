/*
 * Handles a tap on a friend row when the picker runs in stateTwo mode: it builds a result Intent
 * with the mode, the self calling-from marker, the pending contact or feed item, and the friend's
 * table id and trimmed first name, then returns it with RESULT_OK and closes the hosting activity.
 * In any other mode the tap does nothing here.
 */
package com.lantazo.messenger.recent;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lantazo.messenger.chat2.ChatConstants;

class ChatForwardClickListener implements View.OnClickListener {
    final FriendItemClickListener owner;

    ChatForwardClickListener(FriendItemClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // Both branches finish the activity, so at most one result is sent. The contact item wins
        // when both are set, and with neither set the tap is ignored.
        if (owner.adapter.fragment.mode == ChatConstants.stateTwo) {
            if (owner.adapter.fragment.memberSelectionListener != null) {
                Intent intent = new Intent();
                intent.putExtra(ChatConstants.chatTypeFromKey, owner.adapter.fragment.mode);
                intent.putExtra("CallingFrom", ChatConstants.chatTypeFromSelf);
                intent.putExtra(ChatConstants.mediaDtoName, owner.adapter.fragment.memberSelectionListener);
                intent.putExtra("friendId", owner.friend.getUserTableId());
                intent.putExtra("contactName", owner.friend.getTrimmedFirstName());
                owner.adapter.fragment.activity.setResult(Activity.RESULT_OK, intent);
                owner.adapter.fragment.activity.finish();
            } else if (owner.adapter.fragment.selectionListener != null) {
                Intent intent = new Intent();
                intent.putExtra(ChatConstants.chatTypeFromKey, owner.adapter.fragment.mode);
                intent.putExtra("CallingFrom", ChatConstants.chatTypeFromSelf);
                intent.putExtra(ChatConstants.imageDtoName, owner.adapter.fragment.selectionListener);
                intent.putExtra("friendId", owner.friend.getUserTableId());
                intent.putExtra("contactName", owner.friend.getTrimmedFirstName());
                owner.adapter.fragment.activity.setResult(Activity.RESULT_OK, intent);
                owner.adapter.fragment.activity.finish();
            }
        }
    }
}
