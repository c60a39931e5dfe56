/*
 * Platform number picker whose listener setter takes a PickerValueListener and wraps it in a
 * platform OnValueChangeListener, so each callback receives this subclass instead of the base
 * picker type.
 */
package com.lantazo.messenger.customview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The platform number picker, reporting value changes to a PickerValueListener.
 */
public class NumberPicker extends android.widget.NumberPicker {

    public NumberPicker(Context context) {
        super(context);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnValueChangedListener(final PickerValueListener listener) {
        // A null listener clears the platform listener instead of being wrapped, so no callback
        // follows.
        super.setOnValueChangedListener(listener == null ? null : new OnValueChangeListener() {
            @Override
            public void onValueChange(android.widget.NumberPicker picker, int oldVal, int newVal) {
                listener.onValueChange(NumberPicker.this, oldVal, newVal);
            }
        });
    }
}
