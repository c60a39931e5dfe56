package com.lantazo.input.emoticon.keyboard;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lantazo.messenger.customview.StickerEmoticonPanel;

/**
 * Opens and closes the sticker and emoticon panel of a chat screen in place of the keyboard.
 */
public class EmoticonManager {
    private final Context context;
    private EmoticonKeyboardController keyboardController;
    private boolean panelOpen = false;

    public EmoticonManager(Context context) {
        this.context = context;
    }

    public void setKeyboardController(EmoticonKeyboardController keyboardController) {
        this.keyboardController = keyboardController;
    }

    /**
     * Puts the panel into the layout, moving it out of any other parent first.
     */
    public void setContent(FrameLayout layout, StickerEmoticonPanel panel) {
        if (panel.getParent() != layout) {
            if (panel.getParent() instanceof ViewGroup) {
                ((ViewGroup) panel.getParent()).removeView(panel);
            }
            layout.removeAllViews();
            layout.addView(panel);
        }
    }

    public void openPanel() {
        keyboardController.showPanel();
        panelOpen = true;
    }

    public void showPanel(FrameLayout layout, StickerEmoticonPanel panel) {
        setContent(layout, panel);
        openPanel();
    }

    public void prepareLayout() {
        keyboardController.prepareLayout();
    }

    public boolean isPanelOpen() {
        return panelOpen && keyboardController.isPanelVisible();
    }

    /**
     * Closes the panel; with showKeyboard the soft keyboard takes its place.
     */
    public void closePanel(boolean showKeyboard) {
        panelOpen = false;
        if (showKeyboard) {
            keyboardController.showKeyboard();
        } else {
            keyboardController.hidePanel();
        }
    }

    public void showKeyboard() {
        closePanel(true);
    }
}
