/*
 * Cancel handler for the forward-confirm dialog opened from a friend row; its click body is empty,
 * so nothing runs here.
 */
package com.lantazo.messenger.recent;

import android.view.View;

class DialogNoOpClickListener implements View.OnClickListener {
    final FriendItemClickListener itemListener;

    DialogNoOpClickListener(FriendItemClickListener friendItemClickListener) {
        this.itemListener = friendItemClickListener;
    }

    @Override
    public void onClick(View v) {
    }
}
