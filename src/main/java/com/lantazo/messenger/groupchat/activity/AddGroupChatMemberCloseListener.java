/*
 * Click handler that closes the add-member screen by finishing its activity, with no result set.
 */
package com.lantazo.messenger.groupchat.activity;

import android.view.View;

class AddGroupChatMemberCloseListener implements View.OnClickListener {
    final AddGroupChatMemberActivity activity;

    AddGroupChatMemberCloseListener(AddGroupChatMemberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
