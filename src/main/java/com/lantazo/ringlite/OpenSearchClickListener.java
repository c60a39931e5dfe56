/*
 * When clicked, opens SearchActivity from the profile screen and passes SearchMode.Search in the
 * intent under the SEARCH_TYPE extra key.
 */
package com.lantazo.ringlite;

import android.content.Intent;
import android.view.View;

class OpenSearchClickListener implements View.OnClickListener {
    final ProfileActivity activity;

    OpenSearchClickListener(ProfileActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        Intent intent = new Intent(activity, SearchActivity.class);
        intent.putExtra("SEARCH_TYPE", SearchMode.Search);
        activity.startActivity(intent);
    }
}
