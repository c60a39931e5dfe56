/*
 * Drives the create-group friend search from the name box, passing each new text to access$2700 on
 * the activity.
 */
package com.lantazo.messenger.groupchat.activity;

import android.text.Editable;
import android.text.TextWatcher;

class CreateGroupChatTextWatcher implements TextWatcher {
    final CreateNewGroupChatActivity activity;

    CreateGroupChatTextWatcher(CreateNewGroupChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // After a cancelled search, the first change re-searches only if a previous query was
        // left, resetting lastSearchText to empty first. It then clears the flag so later edits
        // search normally.
        if (activity.searchCancelled) {
            if (!activity.lastSearchText.equals("")) {
                activity.lastSearchText = "";
                CreateNewGroupChatActivity.access$2700(activity, s.toString());
            }
            activity.searchCancelled = false;
        } else {
            CreateNewGroupChatActivity.access$2700(activity, s.toString());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
