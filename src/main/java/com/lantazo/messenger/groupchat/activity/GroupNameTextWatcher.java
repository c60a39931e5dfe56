package com.lantazo.messenger.groupchat.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.util.AppUtils;

/**
 * Warns once the group name typed in the rename dialog reaches 100 characters, like
 * CreateGroupChatLengthWatcher does on the create screen.
 */
class GroupNameTextWatcher implements TextWatcher {
    final GroupChatSettingsActivity activity;

    GroupNameTextWatcher(GroupChatSettingsActivity activity) {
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
        if (s.length() >= 100) {
            AppUtils.showToast(App.getContext(), activity.getString(R.string.chat_exceed_character_text));
        }
    }
}
