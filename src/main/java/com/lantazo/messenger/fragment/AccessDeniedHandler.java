/*
 * Runnable that reports an access-denied result from a message load: it logs a debug line, shows a
 * non-repeating toast on the chat's activity and stops the swipe-refresh spinner.
 */
package com.lantazo.messenger.fragment;

import com.lantazo.messenger.common.ToastUtils;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.util.Logger;

class AccessDeniedHandler implements Runnable {

    private final ChatMessageLoadThread owner;

    AccessDeniedHandler(ChatMessageLoadThread owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Logger.debug("ACCESS_DENIED", "access_denied");
        ToastUtils.showToastNoRepeat(owner.chat.getActivity(), App.getAppContext().getString(R.string.access_denied));
        owner.chat.swipeRefreshLayout.setRefreshing(false);
    }
}
