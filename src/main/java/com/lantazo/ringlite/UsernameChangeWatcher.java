/*
 * onTextChanged records where the last single-character delete or insert happened.
 * afterTextChanged then rewrites the field through getTrimmedUsername and setUsernameText and
 * restores the cursor from those records. The rewrite happens only in loginMode 1 and only when
 * the field holds more than four characters.
 */
package com.lantazo.ringlite;

import android.text.Editable;
import android.text.TextWatcher;

import com.lantazo.util.Logger;

/**
 * TextWatcher for the username field. In ringID mode the text is reformatted after each
 * change, and the cursor is put back where the user was editing.
 */
class UsernameChangeWatcher implements TextWatcher {
  final SignInNewActivity activity;
  boolean shouldMoveCursor;
  int cursorPosition;
  boolean addedSpaceAfter;
  int addedSpacePosition;

  UsernameChangeWatcher(SignInNewActivity activity) {
    this.activity = activity;
    this.shouldMoveCursor = false;
    this.cursorPosition = 0;
    this.addedSpaceAfter = false;
    this.addedSpacePosition = 0;
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    Logger.debug("SignInNewActivity",
        "CHAR " + s.length() + " start : before : count = "
            + start + ":" + before + ":" + count);

    // Positions 0 to 3 and 5 to 7 are watched, and position 4 is not. A one-character delete there
    // (before == 1) asks for the cursor to return to start; for example, deleting at 2 puts it
    // back at 2.
    if (((start >= 0) && (start < 4) && (before == 1))
        || ((start >= 5) && (start < 8) && (before == 1))) {
      shouldMoveCursor = true;
      cursorPosition = start;
    } else {
      shouldMoveCursor = false;
    }
    // Insert tracking runs only past four characters. At four or fewer, addedSpaceAfter and
    // addedSpacePosition keep their last values.
    if (s.length() > 4) {
      if (((start >= 0) && (start < 4) && (count == 1))
          || ((start >= 5) && (start < 8) && (count == 1))) {
        addedSpaceAfter = true;
        addedSpacePosition = start;
      } else {
        addedSpaceAfter = false;
      }
    }
  }

  @Override
  public void afterTextChanged(Editable s) {
    if (activity.loginMode != 1) {
      return;
    }
    // Text of four or fewer characters is left as typed, with no rewrite and no cursor move.
    if (activity.usernameField.getText().toString().length() <= 4) {
      return;
    }

    String usernameText = activity.getTrimmedUsername();
    activity.setUsernameText(usernameText);

    if (shouldMoveCursor) {
      if (activity.usernameField.getText().length() > cursorPosition) {
        activity.usernameField.setSelection(cursorPosition);
      }
    }
    Logger.debug("SignInNewActivity",
        "addedBeforeSpace " + addedSpaceAfter + " start : " + addedSpacePosition);
    // After a one-character insert at position p, the cursor goes to p + 1, just past the new
    // character, if the text is long enough; typing at 6 puts it at 7.
    if (addedSpaceAfter
        && (activity.usernameField.getText().length() > (addedSpacePosition + 1))) {
      activity.usernameField.setSelection(addedSpacePosition + 1);
    }
  }
}
