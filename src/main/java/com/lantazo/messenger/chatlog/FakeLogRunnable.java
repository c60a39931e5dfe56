/*
 * Inserts one chat item into the fragment's list without reading the database and shows the list
 * in place of the empty view. It then opens that chat in the secondary container and selects it in
 * the adapter. addFakeLog posts it to the UI thread.
 */
package com.lantazo.messenger.chatlog;

import android.view.View;

import com.lantazo.messenger.chat2.ChatNavigator;
import com.lantazo.ringlite.R;
import com.lantazo.util.Logger;

import java.util.Collections;

class FakeLogRunnable implements Runnable {
  final ChatLogFragment fragment;
  final ChatItem message;
  FakeLogRunnable(ChatLogFragment fragment, ChatItem message) {
    this.fragment = fragment;
    this.message = message;
  }

  @Override
  public void run() {
    // A row with the same chat id that is already present is left as is; otherwise the item is
    // appended and the list is sorted again, newest first.
    if (!fragment.containsChat(message)) {
      Logger.debug("GALLERY_IMAGE", "onFakeLogGenerate:" + fragment.chatList.size()
              + ":msgDto.getChatType():" + message.getItemType() + ":msgDto" + message
              .getChatId());
      fragment.chatList.add(message);
      Collections.sort(fragment.chatList, new FakeLogComparator(this));
    }
    // The empty-state view is hidden even if the list was empty before, since the list now holds
    // at least this item.
    fragment.emptyState = false;
    fragment.noDataLayout.setVisibility(View.GONE);
    fragment.chatRecycler.setVisibility(View.VISIBLE);
    fragment.chatRecycler.setLayoutManager(fragment.layoutManager);
    // 20: single chat, 21: group chat
    if (message.getUnreadCount() == 20) {
      fragment.updateLogAdapter("onFakeLogGenerate", message.getChatId());
      fragment.getActivity().getSupportFragmentManager().beginTransaction().replace(R.id
                      .secondaryContainer,
              ChatNavigator.createSingleFriendChatFragment(fragment.getActivity(),
                      message.getChatId(), message.getName(), false, false), "single")
              .commitAllowingStateLoss();
    } else if (message.getUnreadCount() == 21) {
      fragment.updateLogAdapter("onFakeLogGenerate", message.getChatId());
      fragment.getActivity().getSupportFragmentManager().beginTransaction().replace(R.id
                      .secondaryContainer,
              ChatNavigator.createGroupChatFragment(fragment.getActivity(), message.getChatId(),
                      false), "group").commitAllowingStateLoss();
    }
  }
}
