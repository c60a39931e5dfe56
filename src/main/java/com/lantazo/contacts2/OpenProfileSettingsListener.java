/*
 * Starts the profile settings activity from the adapter's activity. The adapter sets this listener
 * only on the card whose owner matches the session's own id.
 */
package com.lantazo.contacts2;

import android.content.Intent;
import android.view.View;

import com.lantazo.ringlite.ProfileSettingsActivity;

class OpenProfileSettingsListener implements View.OnClickListener {
    private final ContactsAdapter adapter;

    OpenProfileSettingsListener(ContactsAdapter contactsAdapter) {
        super();
        adapter = contactsAdapter;
    }

    @Override
    public void onClick(View v) {
        Intent intentSetting = new Intent(adapter.activity, ProfileSettingsActivity.class);
        adapter.activity.startActivity(intentSetting);
    }
}
