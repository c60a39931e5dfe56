/*
 * Posted by onMessageUpdate; rebuilds the chat log list from the database after message changes.
 */
package com.lantazo.messenger.chatlog;

class UpdateLogRunnable implements Runnable {
  final ChatLogFragment owner;
  UpdateLogRunnable(ChatLogFragment owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    owner.fetchChatHistory(false);
  }
}
