/*
 * Swipe-refresh listener that starts a new ChatHistoryLoader thread for the owner fragment on
 * every pull. Because the loader is started and not run inline, the listener returns at once.
 */
package com.lantazo.messenger.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.text.format.DateUtils;

import com.lantazo.ringlite.App;

class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    private final GroupChatFragment owner;

    RefreshListener(GroupChatFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onRefresh() {
        DateUtils.formatDateTime(App.getAppContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE);
        new ChatHistoryLoader(owner).start();
    }
}
