/*
 * Chooses and opens a chat in the tablet's secondary container after the list becomes visible. It
 * prefers the host's pending chat id, then the adapter's current selection, then the first row. At
 * the end it sets showOnline, so a later run replaces an open chat unless a pause or invisibility
 * clears the flag first.
 */
package com.lantazo.messenger.chatlog;

import android.support.v4.app.Fragment;

import com.lantazo.messenger.chat2.ChatNavigator;
import com.lantazo.messenger.model.LastSeenFormatter;
import com.lantazo.ringlite.R;

class ShowChatRunnable implements Runnable {
  final ChatLogFragment owner;
  ShowChatRunnable(ChatLogFragment owner) {
    this.owner = owner;
  }

  @Override
  public void run() {

    Fragment secondaryFragment = owner.getActivity().getSupportFragmentManager().findFragmentByTag
            ("single");
    Fragment secondaryFragmentGroup = owner.getActivity().getSupportFragmentManager()
            .findFragmentByTag("group");
    // Runs only with a non-empty list, and only when no single or group chat fragment exists or
    // showOnline is set; the && binds before the ||.
    if (!owner.isEmpty() && (secondaryFragment == null && secondaryFragmentGroup == null
            || LastSeenFormatter.showOnline)) {
      owner.selectedIndex = 0;
      // pendingChatId must hold a decimal chat id. The last matching row wins, and no match leaves
      // index 0. Example: pending 42 found at row 3 selects row 3.
      if (owner.activity.pendingChatId != null && owner.activity.pendingChatId.length() > 0) {
        for (int i = 0; i < owner.chatList.size(); i++) {
          if (Long.parseLong(owner.activity.pendingChatId) == owner.chatList.get(i).getChatId()) {
            owner.selectedIndex = i;
          }
        }
      } else {
        // An adapter position of -1, or one past the end of the list, falls back to the first row.
        owner.selectedIndex = owner.logAdapter.getSelectedPosition();
        if (owner.selectedIndex == -1 || owner.chatList.size() <= owner.selectedIndex) {
          owner.selectedIndex = 0;
        }
      }
      // Cleared so the pending chat is opened only once.
      owner.activity.pendingChatId = "";
      // 20: single chat, 21: group chat
      if (owner.chatList.size() > 0 && owner.chatList.get(owner.selectedIndex).getUnreadCount() == 20) {
        long chatItemId = owner.chatList.get(owner.selectedIndex).getChatId();
        owner.updateLogAdapter("handler", chatItemId);
        owner.getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.secondaryContainer, ChatNavigator
                        .createSingleFriendChatFragment(owner.getActivity(), chatItemId, owner.chatList
                                .get(owner.selectedIndex).getName(), false, false), "single")
                .commitAllowingStateLoss();
      } else if (owner.chatList.size() > 0 && owner.chatList.get(owner.selectedIndex)
              .getUnreadCount() ==
              21) {
        long chatItemId = owner.chatList.get(owner.selectedIndex).getChatId();
        owner.updateLogAdapter("handler", chatItemId);
        owner.getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.secondaryContainer, ChatNavigator
                                .createGroupChatFragment(owner.getActivity(), chatItemId, false),
                        "group").commitAllowingStateLoss();
      }
    }
    LastSeenFormatter.showOnline = true;
  }
}
