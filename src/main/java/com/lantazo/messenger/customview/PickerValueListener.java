package com.lantazo.messenger.customview;

/**
 * Told when the value of a NumberPicker changes.
 */
public interface PickerValueListener {
    void onValueChange(NumberPicker picker, int oldVal, int newVal);
}
