/*
 * On any touch, restores the regular emoticon and camera buttons, then hides the emoticon panel,
 * or the soft keyboard if hideEmoticonPanel(false) reports false. It returns false, so the touch
 * still reaches the view.
 */
package com.lantazo.messenger.fragment;

import android.view.MotionEvent;
import android.view.View;

import com.lantazo.util.AppUtils;
import com.lantazo.ringlite.App;

class KeyboardHideTouchListener implements View.OnTouchListener {
  final GroupChatFragment fragment;
  
  KeyboardHideTouchListener(GroupChatFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    fragment.updateEmoticonButtons();

    if (!fragment.hideEmoticonPanel(false)) {
      AppUtils.hideKeyboard(App.getAppContext(), fragment.messageInput);
    }
    return false;
  }
}
