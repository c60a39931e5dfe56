/*
 * Click listener whose onClick does nothing; setting it makes a view clickable, so taps are
 * consumed without any effect.
 */
package com.lantazo.messenger.chatsetting;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {

    final SingleChatSettingsActivity settingsActivity;

    NoOpClickListener(SingleChatSettingsActivity settingsActivity) {
        this.settingsActivity = settingsActivity;
    }

    @Override
    public void onClick(View view) {

    }
}
