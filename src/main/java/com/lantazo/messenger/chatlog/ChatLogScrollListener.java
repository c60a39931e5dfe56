/*
 * Enables the bottom pull-to-refresh only while the last row of the chat list is visible.
 */
package com.lantazo.messenger.chatlog;

import android.support.v7.widget.RecyclerView;

class ChatLogScrollListener extends  RecyclerView.OnScrollListener {
  final ChatLogFragment owner;
  ChatLogScrollListener(ChatLogFragment owner) {
    this.owner = owner;
  }

  @Override
  public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
    super.onScrollStateChanged(recyclerView, newState);
  }

  @Override
  public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
    super.onScrolled(recyclerView, dx, dy);

    // Re-evaluated on every scroll. Example: with 15 rows, last visible position 14 enables
    // refresh and position 10 disables it.
    int lastVisiblePosition = owner.layoutManager.findLastVisibleItemPosition();
    if (lastVisiblePosition == owner.chatRecycler.getAdapter().getItemCount() - 1) {
      owner.swipeRefresh.setEnabled(true);
    } else {
      owner.swipeRefresh.setEnabled(false);
    }
  }
}
