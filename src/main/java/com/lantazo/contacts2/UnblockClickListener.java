/*
 * Acts on the row whose item is stored in the button tag. For a friend it sends a batch id list
 * request with 1 and an array holding just that id. For anyone else it asks ChatManager to send an
 * unblock packet to the non-friend.
 */
package com.lantazo.contacts2;

import android.view.View;

import com.lantazo.authserver.AuthServerRequests;
import com.lantazo.contacts.db.UserSession;
import com.lantazo.messenger.chat2.ChatItem;
import com.lantazo.messenger.chat2.ChatManager;
import com.lantazo.ringlite.App;

class UnblockClickListener implements View.OnClickListener {
    final BlockListViewHolder holder;
    final BlockListAdapter adapter;


    UnblockClickListener(BlockListAdapter adapter, BlockListViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;

    }

    @Override
    public void onClick(View view) {
        ChatItem item = (ChatItem) holder.unblockButton.getTag();

        if (UserSession.getInstance(App.getAppContext()).isFriend(item.getThreadId())) {
            AuthServerRequests.sendBatchIdListRequest("BlockListAdapter", 1, new long[]{item.getThreadId()});

        } else {
            ChatManager.getInstance().sendUnBlockPacketToNonFriend(item.getThreadId(), "BlockListAdapter");

        }
        // Only the fragment's working list is cleared; the adapter holds its own copy, so the row
        // stays visible until the next reload.
        adapter.fragment.blockedItems.clear();
    }
}
