/*
 * Cancel-button handler for the dialog from showBlockDialog; its click body is empty, so pressing
 * cancel runs no code here.
 */
package com.lantazo.messenger.recent;

import android.view.View;

class BlockDialogCancelListener implements View.OnClickListener {
    final ChatAccessChecker checker;

    BlockDialogCancelListener(ChatAccessChecker chatAccessChecker) {
        this.checker = chatAccessChecker;
    }

    @Override
    public void onClick(View view) {
    }
}
