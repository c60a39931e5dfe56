/*
 * Separates user picks from selections made in code with a userSelection flag. performClick, the
 * tap that opens the list, sets the flag, and the first onItemSelected consumes it. The code
 * treats window focus coming back after performClick as the list closing, and reports that through
 * onDismiss.
 */
package com.lantazo.widgets;

import android.content.Context;
import android.support.v7.widget.AppCompatSpinner;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

/**
 * Spinner that reports only the options the user picks from its list, not selections set in code,
 * and reports when the list closes.
 */
public class SelectSpinner extends AppCompatSpinner {
    private OptionPopupListener optionListener;
    private boolean userSelection = false;
    private boolean popupShown = false;
    private int shownPosition = INVALID_POSITION;

    public SelectSpinner(Context context) {
        super(context);
    }

    public SelectSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOptionSelectedListener(OptionPopupListener listener) {
        this.optionListener = listener;
        // Replaces any OnItemSelectedListener set earlier on this spinner.
        setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (userSelection && optionListener != null) {
                    // Cleared before the callback, so a setSelection made by the listener is not
                    // reported as a user pick.
                    userSelection = false;
                    optionListener.onItemSelected(parent, view, position, id);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    public boolean performClick() {
        userSelection = true;
        popupShown = true;
        // Remembers the position at opening so the close can tell whether anything was picked.
        shownPosition = getSelectedItemPosition();
        return super.performClick();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus && popupShown) {
            popupShown = false;
            // An unchanged position means nothing new was picked; clearing the flag keeps a later
            // setSelection from being reported as the user's. Example: opened at 2 and closed at
            // 2, then setSelection(5) in code fires onItemSelected, which is not passed on.
            if (getSelectedItemPosition() == shownPosition) {
                userSelection = false;
            }
            if (optionListener != null) {
                optionListener.onDismiss();
            }
        }
    }
}
