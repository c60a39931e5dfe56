/*
 * Posted one second after a profile action click, this Runnable dispatches event 1032 through
 * ActivityRegistry with a ListItem identifying the shown profile.
 */
package com.lantazo.contacts2;

import com.lantazo.messenger.events.ActivityRegistry;
import com.lantazo.messenger.events.ListItem;
import com.lantazo.util.Logger;

class BlockPanelNotifier implements Runnable
{
    final ProfileActionClickListener parent;

    BlockPanelNotifier(ProfileActionClickListener listener)
    {
        parent = listener;
    }

    public void run()
    {
        Logger.debug("CHAT_BLOCK_PANEL", "notify");
        ListItem item = new ListItem();
        // The updated-time field carries the user table id, not a time.
        item.setUpdatedTime(parent.profile.getUserTableId());
        ActivityRegistry.getInstance().dispatch(1032, item);
    }
}
