/*
 * Switches the contact search field between text and number keyboards, with the inputText label
 * naming the mode the next tap switches to. After each switch the field takes focus and the soft
 * keyboard is shown for it.
 */
package com.lantazo.contacts2;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class InputTypeToggleListener implements View.OnClickListener {

	final AddContactFragment owner;

	InputTypeToggleListener(AddContactFragment fragment) {
		super();
		owner = fragment;
	}

	@Override
	public void onClick(View v) {
		// A label of "abc" selects text input and flips the label to "123"; any other label
		// selects numbers and sets "abc".
		if (owner.inputText.getText().equals("abc")) {
			owner.searchField.setInputType(InputType.TYPE_CLASS_TEXT);
			owner.inputText.setText("123");
			owner.searchField.requestFocus();
			((InputMethodManager) owner.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
					.showSoftInput(owner.searchField, 2);
		} else {
			owner.searchField.setInputType(InputType.TYPE_CLASS_NUMBER);
			owner.inputText.setText("abc");
			owner.searchField.requestFocus();
			((InputMethodManager) owner.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
					.showSoftInput(owner.searchField, 2);
		}
	}
}
