/*
 * Posted after user details are saved; reloads the chat log list from the database.
 */
package com.lantazo.messenger.chatlog;

class ReloadHistoryRunnable implements Runnable {
  final ChatLogFragment owner;
  ReloadHistoryRunnable(ChatLogFragment owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    owner.fetchChatHistory(false);
  }
}
