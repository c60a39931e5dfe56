/*
 * Click handler that closes the group list by finishing its activity, with no result set.
 */
package com.lantazo.messenger.groupchat.activity;

import android.view.View;

class GroupListCloseClickListener implements View.OnClickListener {
    final GroupListActivity activity;

    GroupListCloseClickListener(GroupListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
