/*
 * Keeps either the emoticon layout or the soft keyboard on screen beneath the message input,
 * through KeyboardEventHelper. The views come in through setters after construction, and every
 * method checks for null first, so a call made before the views are set does nothing.
 * prepareLayout must run while the keyboard is still up, because that is when its height can be
 * read.
 */
package com.lantazo.input.emoticon.keyboard;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

/**
 * Swaps the soft keyboard and the emoticon layout under the message input: one of them shows at
 * a time, and the layout takes the keyboard's height when it was measured.
 */
public class EmoticonKeyboardController {
    private final Context context;
    private final KeyboardEventHelper keyboardHelper;
    /**
     * These views are set after construction and may still be null when any method runs.
     */
    private View contentView;
    private EditText messageInput;
    private FrameLayout emoticonLayout;

    public EmoticonKeyboardController(Context context, KeyboardEventHelper keyboardHelper) {
        this.context = context;
        this.keyboardHelper = keyboardHelper;
    }

    public void setContentView(View contentView) {
        this.contentView = contentView;
    }

    public void setMessageInput(EditText messageInput) {
        this.messageInput = messageInput;
    }

    public void setEmoticonLayout(FrameLayout emoticonLayout) {
        this.emoticonLayout = emoticonLayout;
    }

    public boolean isPanelVisible() {
        return emoticonLayout != null && emoticonLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Gives the emoticon layout the height the keyboard has while it is shown.
     */
    public void prepareLayout() {
        if (contentView == null || emoticonLayout == null) {
            return;
        }
        // This reads 0 when the keyboard is hidden, and the layout then keeps its old height. For
        // example, a root view 1920 high with a visible bottom of 1200 gives 720.
        int keyboardHeight = keyboardHelper.getKeyboardHeight(contentView);
        if (keyboardHeight > 0) {
            ViewGroup.LayoutParams params = emoticonLayout.getLayoutParams();
            if (params != null) {
                params.height = keyboardHeight;
                emoticonLayout.setLayoutParams(params);
            }
        }
    }

    public void showPanel() {
        if (messageInput != null) {
            // The keyboard goes down before the layout appears, so the two never show together.
            keyboardHelper.hideKeyboard(messageInput);
        }
        if (emoticonLayout != null) {
            emoticonLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hidePanel() {
        if (emoticonLayout != null) {
            emoticonLayout.setVisibility(View.GONE);
        }
    }

    public void showKeyboard() {
        // The panel goes first so that it does not stay stacked under the rising keyboard.
        hidePanel();
        if (messageInput != null) {
            // Focus comes first because showSoftInput acts on the view that holds input focus.
            messageInput.requestFocus();
            keyboardHelper.showKeyboard(messageInput);
        }
    }
}
