/*
 * Callbacks for a chat's lifecycle: start, load, stop and item selection.
 */
package com.lantazo.messenger.events;

import com.lantazo.messenger.model.ChatMessage;

public interface ChatCallback {

	void onChatStart();
	
	void onChatLoaded();
	
	void onChatStop();
	
	void onChatItemSelected(ChatMessage item);
	
}
