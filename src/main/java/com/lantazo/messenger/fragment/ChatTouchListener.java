/*
 * Touch listener that refreshes the emoticon buttons and hides the soft keyboard whenever
 * closeBottomPanel(false) returns false; it returns false so the touch still reaches the view.
 */
package com.lantazo.messenger.fragment;

import android.view.MotionEvent;
import android.view.View;

import com.lantazo.ringlite.App;
import com.lantazo.util.AppUtils;

class ChatTouchListener
        implements android.view.View.OnTouchListener {

    final SingleFriendChatFragment chat;

    ChatTouchListener(SingleFriendChatFragment chp) {
        chat = chp;
    }

    public boolean onTouch(View view, MotionEvent event) {
        chat.updateEmoticonButtons();
        if (!chat.closeBottomPanel(false)) {
            AppUtils.hideKeyboard(App.getAppContext(), chat.messageInput);
        }
        return false;
    }
}
