/*
 * Does nothing when clicked; GroupItemClickListener hands it to the confirm dialog as the handler
 * that takes no action.
 */
package com.lantazo.messenger.recent;

import android.view.View;

class GroupItemNoOpClickListener implements View.OnClickListener {
    final GroupItemClickListener owner;

    GroupItemNoOpClickListener(GroupItemClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
    }
}
