/*
 * Opens the new group chat screen from the search screen. The application context only names the
 * package for the intent, and the activity starts the intent.
 */
package com.lantazo.ringlite;

import android.content.Intent;
import android.view.View;

import com.lantazo.messenger.groupchat.activity.CreateNewGroupChatActivity;

class CreateGroupClickListener implements View.OnClickListener {
    final SearchActivity activity;

    CreateGroupClickListener(SearchActivity searchActivity) {
        this.activity = searchActivity;
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent(activity.getApplicationContext(),CreateNewGroupChatActivity.class);
        activity.startActivity(i);
    }
}
