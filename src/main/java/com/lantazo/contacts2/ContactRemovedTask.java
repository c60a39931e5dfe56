/*
 * Runs on the UI thread after a successful removal response. It deletes one user id from the
 * suggestion map and refreshes the list, and does nothing if the map is null or lacks that id.
 */
package com.lantazo.contacts2;

class ContactRemovedTask implements Runnable{
	final SuggestionContactFragment fragment;
	final long userId;
	
	ContactRemovedTask(SuggestionContactFragment fragment, long userId) {
		this.fragment = fragment;
		this.userId = userId;
	}

	@Override
	public void run() {
		if (fragment.contactDetailsById != null && fragment.contactDetailsById.containsKey(userId)) {
			fragment.contactDetailsById.remove(userId);
			fragment.refreshList();
		}
	}
}
