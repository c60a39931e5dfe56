/*
 * ContactsCallback given to the profile dialog. It keeps the ContactClickListener that opened the
 * dialog and adds no methods of its own.
 */
package com.lantazo.contacts;

import com.lantazo.contacts2.ContactsCallback;

class SelectionCallback implements ContactsCallback {
	
	final ContactClickListener parentListener;
	
	SelectionCallback(ContactClickListener parentListener) {
		this.parentListener = parentListener;
	}

}
