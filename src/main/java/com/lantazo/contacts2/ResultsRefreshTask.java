/*
 * Copies every value of contactMap into contactList in place, keeping the same list object the
 * adapter holds, then tells the adapter to redraw.
 */
package com.lantazo.contacts2;

class ResultsRefreshTask implements Runnable {
	final AddContactFragment controller;

	ResultsRefreshTask(AddContactFragment controller) {
		this.controller = controller;
	}

	@Override
	public void run() {
		controller.contactList.clear();
		controller.contactList.addAll(controller.contactMap.values());
		controller.adapter.notifyDataSetChanged();
	}
}
