/*
 * Long-click listener for a received text bubble. It always selects the owner's message and
 * consumes the press.
 */
package com.lantazo.messenger.common.bubble;

import android.view.View;

class TextItemLongClickListener implements View.OnLongClickListener {

    final ReceiverTextMessageItem owner;

    TextItemLongClickListener(ReceiverTextMessageItem owner) {
        this.owner = owner;
    }

    @Override
    public boolean onLongClick(View v) {
        if (owner.getMessage().getMediaType() == -8) {
            owner.getViewHolder().onMessageSelected(owner.getMessage());
        } else {
            owner.getViewHolder().onMessageSelected(owner.getMessage());
        }
        // True tells Android the long press is handled, so no click follows it.
        return true;
    }
}
