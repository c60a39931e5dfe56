/*
 * Forwards selected group chat messages when clicked. It gathers the pinned messages from the
 * selection, or uses the single message, then clears the selection and opens the forward screen
 * for a result. The pinned flag is cleared on each forwarded message so it does not stay marked
 * afterwards.
 */
package com.lantazo.messenger.common;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.lantazo.messenger.chat2.ChatConstants;
import com.lantazo.messenger.fragment.GroupChatFragment;
import com.lantazo.messenger.model.ChatMessage;
import com.lantazo.messenger.recent.ChatForwardActivity;
import com.lantazo.ringlite.App;

import java.util.ArrayList;
import java.util.Vector;

final class ForwardClickListener implements View.OnClickListener {
            final GroupChatFragment fragment;
            final Vector selectedMessages;
            final ChatMessage message;
            final RelativeLayout container;

            ForwardClickListener(GroupChatFragment chatFragment, Vector selectedMessages, ChatMessage message,
                                 RelativeLayout container) {
                this.fragment = chatFragment;
                this.selectedMessages = selectedMessages;
                this.message = message;
                this.container = container;
            }

            @Override public void onClick(View v) {
                ChatMessage cachedMessage;
                // More than one message in the fragment's chat list selects the batch path;
                // otherwise the single message is forwarded as it is.
                if (fragment.chatMessages.size() > 1) {
                    cachedMessage = new ChatMessage();
                    ArrayList<ChatMessage> list = new ArrayList<>();

                    // Only items that are still pinned are collected, and each is unpinned as it
                    // is taken. The raw Vector is cast to ChatItem elements.
                    for (ChatItem item : (Vector<ChatItem>) selectedMessages) {
                        ChatMessage itemMessage = item.getMessage();

                        if (itemMessage.isPinned()) {
                            list.add(itemMessage);
                            itemMessage.setPinned(false);
                        }
                    }

                    ChatSelectionHelper.sortByTime(list);

                    // The wrapper carries the batch as its replies and takes its id from the first
                    // message after sorting by time.
                    cachedMessage.setReplies(list);
                    cachedMessage.setMessageId(list.get(0).getMessageId());
                } else {
                    message.setPinned(false);
                    cachedMessage = message;
                }
                // The selection is cleared before the activity starts.
                ChatSelectionHelper.clearGroupSelection(fragment, container);
                Intent intent = new Intent(App.getAppContext(), ChatForwardActivity.class);
                intent.putExtra(ChatConstants.chatTypeFromKey, ChatConstants.stateOne);
                intent.putExtra(ChatConstants.chatMessageDtoName, cachedMessage);
                // Request code 1130 identifies this result when it returns to the fragment.
                fragment.startActivityForResult(intent, 1130);
            }
        }
