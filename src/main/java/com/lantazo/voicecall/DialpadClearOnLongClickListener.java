/*
 * A long press empties the dial number field.
 */
package com.lantazo.voicecall;

import android.view.View;

class DialpadClearOnLongClickListener implements View.OnLongClickListener {
    final DialpadActivity activity;

    DialpadClearOnLongClickListener(DialpadActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View view) {
        activity.numberField.setText("");
        // Returning false leaves the long press unconsumed, so normal click handling may still
        // follow.
        return false;
    }
}
