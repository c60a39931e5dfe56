package com.lantazo.voicecall.customview;

import android.view.View;

/**
 * Told which drop target the incoming-call handle was dropped on: the index is the order in which
 * RingDragView.addDropTarget received the target (0 reject, 1 quick message, 2 answer).
 */
public interface AnswerButtonListener {
    void onButtonClicked(int buttonType, View view);
}
