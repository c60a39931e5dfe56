/*
 * Enables the dialog's next button only while the code is exactly four characters, so 1234
 * qualifies but 123 and 12345 do not. Null text leaves the button as it was, and onDone does
 * nothing.
 */
package com.lantazo.contacts2;

import com.lantazo.widgets.InputListener;

class PinLengthListener implements InputListener {

    final AddPhoneOrEmailDialogFragment fragment;


    PinLengthListener(AddPhoneOrEmailDialogFragment p1) {
        fragment = p1;
    }

    // next is enabled only for a 4-character code
    @Override
    public void onTextChanged(String text) {
        if (text != null) {
            if (text.length() == 4) {
                fragment.nextButton.setEnabled(true);
            } else {
                fragment.nextButton.setEnabled(false);
            }
        }
    }

    @Override
    public void onDone() {

    }
}
