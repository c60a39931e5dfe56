package com.lantazo.messenger.recent;

import android.view.View;

/**
 * Passed as the first listener to showConfirmDialog. Clicking it changes no state.
 */
class NoOpClickListener2 implements View.OnClickListener {
    final GroupItemClickListener owner;

    NoOpClickListener2(GroupItemClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
    }
}
