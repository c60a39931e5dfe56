/*
 * Forwards every click on the view it is set on to the owning ChatImageItem's openImage.
 */
package com.lantazo.messenger.common.bubble;

import android.view.View;

class ChatImageClickListener implements View.OnClickListener {

    final ChatImageItem owner;

    ChatImageClickListener(ChatImageItem item) {
        owner = item;
    }

    @Override
    public void onClick(View v) {
        owner.openImage();
    }
}
