/*
 * Send-button handler for the forward screen. With one chosen chat it hands that chat back as the
 * activity result and finishes. With two to five it forwards the selected message to each target
 * and finishes. With more than five, or when offline, it only shows a toast. With no chat chosen
 * it does nothing.
 */
package com.lantazo.messenger.recent;

import android.view.View;
import android.widget.Toast;

import com.lantazo.contacts.db.UserSession;
import com.lantazo.messenger.SingleChat.ChatInfo;
import com.lantazo.messenger.model.ChatMessage;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.util.NetworkUtils;

import java.util.ArrayList;

class ChatSendClickListener implements View.OnClickListener {
	
	final ChatForwardActivity activity;
	
	ChatSendClickListener(ChatForwardActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ArrayList<ChatInfo> selectedChats = activity.getSelectedChats();
        int size = selectedChats.size();
        // Only multi-target sends go through the network check; a single target skips it.
        if (size > 1) {
            if (NetworkUtils.isNetworkAvailable(activity.getApplicationContext())) {
                // The cap is 5 targets, and the same number is formatted into the limit message.
                // For example, six chosen chats show the toast and nothing is sent.
                if (size > 5) {
                    String message = String.format(activity.getString(R.string.chat_forward_limit), 5);
                    Toast.makeText(App.getAppContext(), message, Toast.LENGTH_SHORT).show();
                } else {
                    // If more than one target matches, only the last one is kept.
                    ChatInfo indicatorChat = null;
                    long userId = UserSession.getInstance(App.getAppContext()).getUserId();
                    for (ChatInfo cChat : selectedChats) {
                        long timeId = cChat.getTimestamp();
                        // A target that is the message's own conversation is not sent here; it is handed back as the result
                        if (cChat.getCount() == 20) {
                            // For count 20 a target matches when its id equals the message's
                            // server time or its timestamp.
                            if (timeId == activity.selectedMessage.getServerTime() ||
                                    timeId == activity.selectedMessage.getTimestamp()) {
                                indicatorChat = cChat;
                                continue;
                            }

                            // A non-null reply list is forwarded item by item in list order
                            // instead of the message itself, so an empty list sends nothing to
                            // this target.
                            ArrayList<ChatMessage> replies = activity.selectedMessage.getReplies();
                            if (replies != null) {
                                for (ChatMessage chatMessage : replies) {
                                    activity.sendForwardedMessage(userId, timeId, chatMessage);
                                }
                            } else {
                                activity.sendForwardedMessage(userId, timeId, activity.selectedMessage);
                            }

                        } else {

                            // For any other count the target matches when its id equals the
                            // message's id.
                            if (timeId == activity.selectedMessage.getMessageId()) {
                                indicatorChat = cChat;
                                continue;
                            }
                            ArrayList<ChatMessage> replies = activity.selectedMessage.getReplies();
                            if (replies != null) {
                                for (ChatMessage chatMessage : replies) {
                                    activity.forwardMessageLocally(userId, timeId, chatMessage);
                                }
                            } else {
                                activity.forwardMessageLocally(userId, timeId, activity.selectedMessage);
                            }
                        }
                    }

                    // returnResult only sets the result; finish below closes the screen either
                    // way.
                    if (indicatorChat != null) {
                        activity.returnResult(indicatorChat);
                    }

                    Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.chat_forwarding), Toast.LENGTH_SHORT).show();
                    activity.finish();
                }
            } else {
                Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.check_network), Toast.LENGTH_SHORT).show();
            }
        } else if (size == 1) {
            activity.returnResult(selectedChats.get(0));
            activity.finish();
        }
    }
}
