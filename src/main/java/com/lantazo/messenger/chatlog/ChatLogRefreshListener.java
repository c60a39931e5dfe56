/*
 * Loads five more chat logs when the user pulls at the bottom of the list, capped at the stored
 * total, and merges them into the current list.
 */
package com.lantazo.messenger.chatlog;

import com.lantazo.stickermarket.bottomswiper.SwipeListener;
import com.lantazo.util.Logger;
import com.lantazo.messenger.storage.ChatSmsDatabase;

class ChatLogRefreshListener implements SwipeListener {
  final ChatLogFragment owner;
  ChatLogRefreshListener(ChatLogFragment owner) {
    this.owner = owner;
  }

  @Override
  public void onRefresh() {
    if (owner.isReadyToLoad()) {
      Logger.debug("ChatLogFragment", "onRefresh caleed");
      int total = ChatSmsDatabase.getInstance().countChatLogs();
      // Example: a loadCount of 10 with 12 logs stored becomes 12; with 30 stored it becomes 15.
      if (owner.loadCount + 5 > total) {
        owner.loadCount = total;
      } else {
        owner.loadCount = owner.loadCount + 5;
      }
      owner.fetchChatHistory(true);
    }
    // Stops the spinner even when the fragment was not ready to load.
    owner.swipeRefresh.setRefreshing(false);
  }
}
