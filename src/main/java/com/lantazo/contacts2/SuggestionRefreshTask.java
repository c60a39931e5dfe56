/*
 * Sends a request built from the controller's TAG, the current searchText and the number of
 * entries contactMap holds when the task runs.
 */
package com.lantazo.contacts2;

import com.lantazo.authserver.AuthServerRequests;

class SuggestionRefreshTask implements Runnable {
	final AddContactFragment controller;

	SuggestionRefreshTask(AddContactFragment controller) {
		this.controller = controller;
	}

	@Override
	public void run() {
		AuthServerRequests.sendSettingUpdateRequest(controller.TAG,
				controller.searchText, controller.contactMap.size());
	}
}
