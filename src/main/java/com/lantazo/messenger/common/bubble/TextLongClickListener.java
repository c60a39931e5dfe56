/*
 * Makes a long press on a text bubble select its message through the owner's view holder.
 */
package com.lantazo.messenger.common.bubble;

import android.view.View;

class TextLongClickListener implements View.OnLongClickListener {
    final SenderTextMessageViewCreator owner;

    TextLongClickListener(SenderTextMessageViewCreator senderTextMessageViewCreator) {
        owner = senderTextMessageViewCreator;
    }

    @Override
    public boolean onLongClick(View view) {
        owner.getViewHolder().onMessageSelected(owner.getMessage());
        // Returning true reports the long press as consumed.
        return true;
    }
}
