/*
 * Runs on the UI thread after a successful removal response with a utId. It deletes that user's
 * entry from contactDetailsById and calls refreshList, and does nothing if the id is absent.
 */
package com.lantazo.contacts2;

class SuggestionRemovedTask implements Runnable {
	final SuggestionContactFragment fragment;
	final long userId;

	SuggestionRemovedTask(SuggestionContactFragment fragment, long userId) {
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
