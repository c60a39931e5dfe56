/*
 * Filters the friend list on each text change and on submit, using the same call for both.
 * Returning false leaves the search view's default handling in place.
 */
package com.lantazo.ringlite;

class FriendPickerSearchListener implements android.support.v7.widget.SearchView.OnQueryTextListener {

  final FriendPickerForBlockActivity activity;

  FriendPickerSearchListener(FriendPickerForBlockActivity activity) {
    this.activity = activity;
  }

  @Override public boolean onQueryTextSubmit(String query) {
    activity.filterFriends(query);
    return false;
  }

  @Override public boolean onQueryTextChange(String newText) {
    activity.filterFriends(newText);
    return false;
  }
}
