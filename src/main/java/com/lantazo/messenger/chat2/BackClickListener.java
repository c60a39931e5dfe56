/*
 * Click handler for the custom action bar's back area; it keeps the title and activity it was
 * built with.
 */
package com.lantazo.messenger.chat2;

import android.view.View;

final class BackClickListener implements View.OnClickListener {

    final String title;
    final android.support.v7.app.AppCompatActivity parent;

    BackClickListener(String title, android.support.v7.app.AppCompatActivity parent) {
        this.title = title;
        this.parent = parent;
    }

    @Override
    public void onClick(View view) {
        if (title.equalsIgnoreCase("Share Photos")) {

        } else if (title.equalsIgnoreCase("New Album")) {

        } else if (title.equalsIgnoreCase("Add Photos")) {

        }
        // Reached for every title, so every click finishes the activity.
        parent.finish();
    }
}
