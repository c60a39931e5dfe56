/*
 * Handles a choice from a profile dialog. Only the mark-read item acts: it clears the chat
 * counters and then reloads the chat list so the list shows them cleared.
 */
package com.lantazo.ringlite;

import android.content.DialogInterface;

import com.lantazo.messenger.prefs.ChatCounter;

class ProfileDialogClickListener implements DialogInterface.OnClickListener {

	final ProfileActivity activity;

	ProfileDialogClickListener(ProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int item) {
		switch (item) {
		case R.id.item_mark_read:
			ChatCounter.getInstance().clearCounts();
			activity.chatList.refreshLogs();
			break;
		}
	}
}
