/*
 * Click handler that copies chat text to the clipboard and then leaves selection mode on the
 * single-friend chat screen. When the fragment's chatMessages list holds more than one entry, it
 * collects every pinned message from the items vector, sorts them with
 * ChatSelectionHelper.sortByTime and joins them into lines. Otherwise it copies only the message
 * it was built with. In both cases each copied message is unpinned, a toast confirms the copy, and
 * clearSingleSelection resets the layout.
 */
package com.lantazo.messenger.common;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.lantazo.messenger.chat2.MediaHelper;
import com.lantazo.messenger.fragment.SingleFriendChatFragment;
import com.lantazo.messenger.model.ChatMessage;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.util.DateUtils2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

final class CopyMessageListener implements View.OnClickListener {
    final SingleFriendChatFragment fragment;
    final Vector items;
    final ClipboardHelper output;
    final ChatMessage message;
    final RelativeLayout layout;

    CopyMessageListener(SingleFriendChatFragment fragment, Vector items, ClipboardHelper output, ChatMessage message, RelativeLayout layout) {
        this.fragment = fragment;
        this.items = items;
        this.output = output;
        this.message = message;
        this.layout = layout;
    }

    @Override
    public void onClick(View view) {
        String text;
        // The branch depends on the size of fragment.chatMessages, not on how many pinned items
        // the loop below finds; with one or zero entries the stored message is copied instead.
        if (this.fragment.chatMessages.size() > 1) {
            // Several messages selected: copy them in order, each with its time and sender
            text = "";
            ArrayList selected = new ArrayList();
            Iterator itemIterator = this.items.iterator();

            while(itemIterator.hasNext()) {
                ChatItem item = (ChatItem)itemIterator.next();
                // The pinned flag marks a message as selected, and unpinned items are left out.
                if (item.getMessage().isPinned()) {
                    selected.add(item.getMessage());
                }
            }

            ChatSelectionHelper.sortByTime(selected);
            Iterator messageIterator = selected.iterator();

            while(messageIterator.hasNext()) {
                ChatMessage selectedMessage = (ChatMessage)messageIterator.next();
                // Each message is unpinned as it is copied, so the selection flags are already
                // cleared when clearSingleSelection runs.
                selectedMessage.setPinned(false);
                // Each line is the getReadTime value in brackets with pattern dd/MM hh:mm aa, then
                // the name MediaHelper.getDisplayName returns for getServerTime, then " : " before
                // the body.
                text = text + "[" + DateUtils2.formatWithWeekdayName(selectedMessage.getReadTime(), "dd/MM hh:mm aa") + "] " + MediaHelper.getDisplayName(selectedMessage.getServerTime()) + " : ";
                // For width 5 the body passes through ChatUtils.extractMessage. Other widths copy
                // getJsonData unchanged, and each line ends with a newline.
                if (selectedMessage.getWidth() == 5) {
                    text = text + ChatUtils.extractMessage(selectedMessage.getJsonData()) + "\n";
                } else {
                    text = text + selectedMessage.getJsonData() + "\n";
                }
            }

            this.output.copyText(text);
        } else {
            this.message.setPinned(false);
            if (this.message.getWidth() == 5) {
                this.output.copyText(ChatUtils.extractMessage(this.message.getJsonData()));
            } else {
                this.output.copyText(this.message.getJsonData());
            }
        }

        // The toast uses the application context, but the text comes from the fragment's string
        // resources.
        Context context = App.getAppContext();
        ToastUtils.showToast(context, this.fragment.getString(R.string.chat_msg_copy));
        ChatSelectionHelper.clearSingleSelection(this.fragment, this.layout);
    }
}
