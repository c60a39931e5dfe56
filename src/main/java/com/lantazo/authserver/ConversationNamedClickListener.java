/*
 * Dialog button handler that unblocks the stored chat id in ChatSmsDatabase and then sends an
 * add-friend request with the stored name, alias and id; the pressed button is not checked.
 */
package com.lantazo.authserver;

import android.content.DialogInterface;

import com.lantazo.messenger.storage.ChatSmsDatabase;

final class ConversationNamedClickListener implements DialogInterface.OnClickListener {
	
	final long chatId;
	final String chatName;
	final String chatAlias;
	
	ConversationNamedClickListener(long chatId, String chatName, String chatAlias) {
		this.chatId = chatId;
		this.chatName = chatName;
		this.chatAlias = chatAlias;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		ChatSmsDatabase.getInstance().unblockUser(chatId);
		AuthServerRequests.sendAddFriendRequest(chatName, chatAlias, chatId);
	}
}
