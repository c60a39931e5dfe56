/*
 * Runnable that dispatches a prepared chat log item as event 1027 through ActivityRegistry.
 * openChat posts it 500 ms after switching tab or finishing the activity.
 */
package com.lantazo.contacts2;

import com.lantazo.messenger.chatlog.ChatItem;
import com.lantazo.messenger.events.ActivityRegistry;

class ChatMessageSender implements Runnable 
{
    final ChatItem chatMessage;
    final ShortProfileDialog dialog;

    ChatMessageSender(ShortProfileDialog dialog, ChatItem chatmessage)
    {
        this.dialog = dialog;
        chatMessage = chatmessage;
    }

    public void run()
    {
        ActivityRegistry.getInstance().dispatch(1027, chatMessage);
    }

}
