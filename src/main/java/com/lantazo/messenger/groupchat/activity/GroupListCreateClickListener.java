/*
 * Opens the create-group screen and finishes the group list, so going back from creation does not
 * return to the list.
 */
package com.lantazo.messenger.groupchat.activity;

import android.content.Intent;
import android.view.View;

class GroupListCreateClickListener implements View.OnClickListener {
    final GroupListActivity activity;

    GroupListCreateClickListener(GroupListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity.getApplicationContext(), CreateNewGroupChatActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
