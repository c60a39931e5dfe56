/*
 * Click handler that unpins the message of every chat item in the given vector and then asks
 * ChatSelectionHelper.clearSingleSelection to reset the single-friend chat fragment and its
 * selection layout.
 */
package com.lantazo.messenger.common;

import android.view.View;
import android.widget.RelativeLayout;

import com.lantazo.messenger.fragment.SingleFriendChatFragment;

import java.util.Iterator;
import java.util.Vector;

final class DeselectAllListener implements View.OnClickListener {
    final Vector items;
    final SingleFriendChatFragment fragment;
    final RelativeLayout layout;


    DeselectAllListener(Vector items, SingleFriendChatFragment fragment, RelativeLayout layout) {
        this.items = items;
        this.fragment = fragment;
        this.layout = layout;
    }

    @Override
    public void onClick(View view) {
        Iterator iterator = this.items.iterator();

        while(iterator.hasNext()) {
            ChatItem item = (ChatItem)iterator.next();
            item.getMessage().setPinned(false);
        }

        // This runs only after every message in the vector has been unpinned.
        ChatSelectionHelper.clearSingleSelection(this.fragment, this.layout);
    }
}
