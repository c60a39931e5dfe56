/*
 * Text watcher that shows a toast from afterTextChanged, taking the message from the given
 * activity's resources.
 */
package com.lantazo.messenger.groupchat.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.util.AppUtils;

/**
 * Warns once the group name reaches 100 characters, on the create screen and in the rename dialog.
 */
class CreateGroupChatLengthWatcher implements TextWatcher {
    /**
     * Any Activity works, since only getString is called on it; the toast itself uses the
     * application context.
     */
    final android.app.Activity activity;

    CreateGroupChatLengthWatcher(android.app.Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // This is checked after every edit, so each keystroke at 100 or more characters shows the
        // toast again, and that includes deletions such as 105 down to 104.
        if (s.length() >= 100) {
            AppUtils.showToast(App.getContext(), activity.getString(R.string.chat_exceed_character_text));
        }
    }
}
