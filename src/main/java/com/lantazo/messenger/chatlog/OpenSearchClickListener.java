/*
 * Opens SearchActivity in chat mode when the search row is tapped, starting it from the adapter's
 * activity.
 */
package com.lantazo.messenger.chatlog;

import android.content.Intent;
import android.view.View;

import com.lantazo.ringlite.SearchActivity;
import com.lantazo.ringlite.SearchMode;

class OpenSearchClickListener implements View.OnClickListener {
    final NoChatAdapter adapter;

    OpenSearchClickListener(NoChatAdapter noChatAdapter) {
        adapter = noChatAdapter;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.activity, SearchActivity.class);
        // The search mode is passed as an extra under the key "SEARCH_TYPE", where SearchActivity
        // can read it.
        intent.putExtra("SEARCH_TYPE", SearchMode.Chat);
        adapter.activity.startActivity(intent);
    }
}
