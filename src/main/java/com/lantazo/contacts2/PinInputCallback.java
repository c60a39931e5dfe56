/*
 * Tracks the PIN entry and enables nextEmailButton only while the text is exactly four characters,
 * the same length the verify click handlers require.
 */
package com.lantazo.contacts2;

import com.lantazo.widgets.InputListener;

class PinInputCallback implements InputListener {
    final AddPhoneOrEmailDialogFragment dialog;

    PinInputCallback(AddPhoneOrEmailDialogFragment addPhoneOrEmailDialogFragment) {
        this.dialog = addPhoneOrEmailDialogFragment;
    }

    @Override
    public void onDone() {
    }

    @Override
    public void onTextChanged(String pin) {
        // A null text leaves the button as it was.
        if (pin != null) {
            if (pin.length() == 4) {
                this.dialog.nextEmailButton.setEnabled(true);
            } else {
                this.dialog.nextEmailButton.setEnabled(false);
            }
        }
    }
}
