/*
 * Cancel-button handler for the anonymous-chat block dialog; its click body is empty, so
 * cancelling runs no code here.
 */
package com.lantazo.messenger.recent;

import android.view.View;

class AnonymousBlockCancelListener implements View.OnClickListener{

    final ChatAccessChecker checker;
    AnonymousBlockCancelListener(ChatAccessChecker chatAccessChecker) {
        this.checker = chatAccessChecker;
    }
    @Override
    public void onClick(View v) {

    }
}
