/*
 * Same ordering as ChatLogComparator, used when FakeLogRunnable inserts a row: a reversed
 * comparison of the timestamps' decimal text, newest first for equal-length timestamps.
 */
package com.lantazo.messenger.chatlog;

import java.util.Comparator;

class FakeLogComparator implements Comparator {
  final FakeLogRunnable owner;
  FakeLogComparator(FakeLogRunnable owner) {
    this.owner = owner;
  }

  @Override
  public int compare(Object x, Object y) {
    return compareChats((ChatItem) x, (ChatItem) y);
  }

  public int compareChats(ChatItem x, ChatItem y) {
    String xS = "" + x.getTimestamp();
    String yS = "" + y.getTimestamp();
    return yS.compareTo(xS);
  }
}
