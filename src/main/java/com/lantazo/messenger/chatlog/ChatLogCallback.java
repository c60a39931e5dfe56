/*
 * Hooks the chat log list calls on its host once a deletion finishes.
 */
package com.lantazo.messenger.chatlog;

public interface ChatLogCallback {
	void refreshLogs();

	void onLogsDeleted(boolean clearFragment);
}
