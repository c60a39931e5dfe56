package com.lantazo.widgets;

import android.view.View;
import android.widget.AdapterView;

/**
 * Told by SelectSpinner when the user picks an option and when its option list closes.
 */
public interface OptionPopupListener {
    void onItemSelected(AdapterView<?> adapterView, View view, int position, long id);

    void onDismiss();
}
