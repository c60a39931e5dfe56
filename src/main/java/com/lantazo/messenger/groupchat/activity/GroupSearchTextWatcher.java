package com.lantazo.messenger.groupchat.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Filters the group list on every edit of the search field, and shows the cross button that clears
 * the search only while there is text to clear.
 */
class GroupSearchTextWatcher implements TextWatcher {
    final GroupListActivity activity;

    GroupSearchTextWatcher(GroupListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        activity.crossButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
        GroupListActivity.access$2400(activity, s.toString().toLowerCase());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
