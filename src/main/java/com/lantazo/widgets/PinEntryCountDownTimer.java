package com.lantazo.widgets;

import android.graphics.drawable.GradientDrawable;
import android.os.CountDownTimer;

import com.lantazo.util.AppUtils;

/**
 * Blinks the box where the next character goes: on every tick, while the hidden EditText has
 * focus, its border switches between the accent colour and the boxes' own border.
 */
class PinEntryCountDownTimer extends CountDownTimer {
    final PinEntryView view;
    private boolean on = false;

    PinEntryCountDownTimer(PinEntryView view, int millisInFuture, int countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.view = view;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (view.editText == null) {
            return;
        }
        int position = view.code.length();
        on = !on;
        for (int i = 0; i < view.digitCount; i++) {
            GradientDrawable background = (GradientDrawable) view.getChildAt(i).getBackground();
            if (i == position && on && view.editText.hasFocus()) {
                background.setStroke(view.strokeWidth, view.accentColor);
            } else {
                background.setStroke(AppUtils.dpToPx(1), view.strokeColor);
            }
        }
    }

    @Override
    public void onFinish() {
    }
}
