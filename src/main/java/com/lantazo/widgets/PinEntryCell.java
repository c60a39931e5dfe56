package com.lantazo.widgets;

import android.content.Context;
import android.widget.TextView;

/**
 * One box of a PinEntryView, showing one character of the code.
 */
class PinEntryCell extends TextView {
    final PinEntryView owner;

    PinEntryCell(PinEntryView owner, Context context) {
        super(context);
        this.owner = owner;
    }
}
