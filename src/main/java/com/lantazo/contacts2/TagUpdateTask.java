package com.lantazo.contacts2;

class TagUpdateTask implements Runnable {
	final AddContactFragment controller;
	final String newTag;

	TagUpdateTask(AddContactFragment controller, String newTag) {
		this.controller = controller;
		this.newTag = newTag;
	}

	/**
	 * Clears the old results before searching. searchText is updated after the search request, so
	 * during that call it still holds the previous text.
	 */
	@Override
	public void run() {
		controller.contactMap.clear();
		controller.showToast(newTag);
		controller.searchText = newTag;
	}
}
