/*
 * Orders chat items by comparing the decimal text of their timestamps in reverse, which gives
 * newest first when timestamps have equal digit counts.
 */
package com.lantazo.messenger.chatlog;

import java.util.Comparator;

class ChatLogComparator implements Comparator {
  final ChatLogFragment owner;
  ChatLogComparator(ChatLogFragment owner) {
    this.owner = owner;
  }

  @Override
  public int compare(Object x, Object y) {
    return compareChats((ChatItem) x, (ChatItem) y);
  }

  public  int compareChats(ChatItem x, ChatItem y) {
    String xS = "" + x.getTimestamp();
    String yS = "" + y.getTimestamp();
    return yS.compareTo(xS);
  }
}
