/*
 * Swipe-to-refresh handler: it starts a new ChatMessageLoadThread unless chat.isRefreshing is set,
 * in which case the spinner is stopped at once.
 */
package com.lantazo.messenger.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.text.format.DateUtils;

import com.lantazo.ringlite.App;

class ChatRefreshListener
        implements SwipeRefreshLayout.OnRefreshListener {

    final SingleFriendChatFragment chat;

    ChatRefreshListener(SingleFriendChatFragment chp) {
        chat = chp;
    }

    @Override
    public void onRefresh() {
        DateUtils.formatDateTime(App.getAppContext(), System.currentTimeMillis(), 0x80011);
        // The thread posts its own runnables that end the spinner.
        if (!chat.isRefreshing) {
            (new ChatMessageLoadThread(chat)).start();
        } else {
            chat.swipeRefreshLayout.setRefreshing(false);
        }
    }
}
