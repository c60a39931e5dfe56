/*
 * Dialog button handler that unblocks the stored chat id in ChatSmsDatabase and then calls
 * sendUtIdRequest129 with the stored name and id; the pressed button is not checked.
 */
package com.lantazo.authserver;

import android.content.DialogInterface;

import com.lantazo.messenger.storage.ChatSmsDatabase;

final class ConversationClickListener implements DialogInterface.OnClickListener {
	
	final long chatId;
	final String chatName;
	
	ConversationClickListener(long chatId, String chatName) {
		this.chatId = chatId;
		this.chatName = chatName;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		ChatSmsDatabase.getInstance().unblockUser(chatId);
		AuthServerRequests.sendUtIdRequest129(chatName, Long.valueOf(chatId));
	}
}
