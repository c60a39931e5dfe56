package com.lantazo.messenger.recent;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Filters the current forward tab on every edit of the search field: page 1 through friendFragment,
 * page 2 through groupFragment (page 0 has no search). The cross button shows only while there is
 * text to clear.
 */
class SearchTextWatcher implements TextWatcher {
    final ChatForwardActivity activity;
    final FrameLayout crossButton;

    SearchTextWatcher(ChatForwardActivity activity, FrameLayout crossButton) {
        this.activity = activity;
        this.crossButton = crossButton;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String text = s.toString().trim().toLowerCase();
        crossButton.setVisibility(text.length() > 0 ? View.VISIBLE : View.GONE);
        if (activity.viewPager.getCurrentItem() == 1) {
            activity.friendFragment.filterFriends(text);
        } else if (activity.viewPager.getCurrentItem() == 2) {
            activity.groupFragment.filterGroups(text);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
