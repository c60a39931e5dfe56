/*
 * Opens the search screen from the add-friend tabs, passing SearchMode.Search as the SEARCH_TYPE
 * extra.
 */
package com.lantazo.ringlite;

import android.content.Intent;
import android.view.View;

class SearchClickListener implements View.OnClickListener {

  final AddFriendTabActivity activity;

  SearchClickListener(AddFriendTabActivity activity) {
    this.activity = activity;
  }

  @Override public void onClick(View v) {
    Intent intent = new Intent(activity, SearchActivity.class);
    intent.putExtra("SEARCH_TYPE", SearchMode.Search);
    activity.startActivity(intent);
  }
}
