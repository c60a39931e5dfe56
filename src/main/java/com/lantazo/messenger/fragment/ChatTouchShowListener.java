/*
 * Touch listener that shows the top panel, refreshes the emoticon buttons and calls
 * closeBottomPanel(true); returning false leaves the touch to the view's own handling.
 */
package com.lantazo.messenger.fragment;

import android.view.MotionEvent;
import android.view.View;

class ChatTouchShowListener
        implements android.view.View.OnTouchListener {

    final SingleFriendChatFragment chat;

    ChatTouchShowListener(SingleFriendChatFragment chp) {
        chat = chp;
    }

    public boolean onTouch(View view, MotionEvent event) {
        chat.llTopPannel.setVisibility(View.VISIBLE);
        chat.updateEmoticonButtons();
        chat.closeBottomPanel(true);
        return false;
    }
}
