/*
 * A Runnable that calls the group chat fragment's sendForwardMessages when run.
 */
package com.lantazo.messenger.fragment;

class FragmentRefreshTask implements Runnable {
  final GroupChatFragment fragment;
  
  FragmentRefreshTask(GroupChatFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void run() {
    fragment.sendForwardMessages();
  }
}
