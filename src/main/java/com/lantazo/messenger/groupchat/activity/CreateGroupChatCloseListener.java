/*
 * Click handler that leaves the create-group screen by finishing its activity; the handler itself
 * does no other work.
 */
package com.lantazo.messenger.groupchat.activity;

import android.view.View;

class CreateGroupChatCloseListener implements View.OnClickListener {
    final CreateNewGroupChatActivity activity;

    CreateGroupChatCloseListener(CreateNewGroupChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
