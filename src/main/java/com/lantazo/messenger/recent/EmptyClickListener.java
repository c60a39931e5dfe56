/*
 * Click listener whose onClick does nothing; ForwardItemClickListener passes it as one of the two
 * confirm-dialog actions.
 */
package com.lantazo.messenger.recent;

import android.view.View;

class EmptyClickListener implements View.OnClickListener {
    final ForwardItemClickListener parent;

    EmptyClickListener(ForwardItemClickListener listener) {
        this.parent = listener;
    }

    @Override
    public void onClick(View v) {
    }
}
