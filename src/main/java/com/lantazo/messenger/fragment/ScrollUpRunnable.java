/*
 * Runnable that re-enables scrolling on the owner's layout manager and smooth-scrolls the list to
 * its last adapter item. It does nothing while the adapter or the recycler view is null.
 */
package com.lantazo.messenger.fragment;

import com.lantazo.util.Logger;

class ScrollUpRunnable implements Runnable {

    private final GroupChatFragment owner;

    ScrollUpRunnable(GroupChatFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.groupAdapter != null && owner.recyclerView != null) {
            owner.layoutManager.setScrollEnabled(true);
            Logger.debug("searchAndSendSeenRequest", "Scrolled Up Called");
            owner.recyclerView.getLayoutManager().smoothScrollToPosition(owner.recyclerView, null, owner.groupAdapter.getItemCount() - 1);
        }
    }
}
