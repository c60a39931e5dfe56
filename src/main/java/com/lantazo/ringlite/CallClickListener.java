/*
 * Handles a tap on a result row in Call mode. Phones start a voice call to the bound profile,
 * using its user table id and trimmed first name. Tablets ignore that profile and show the owner
 * of the item at the stored position in the secondary pane.
 */
package com.lantazo.ringlite;

import android.view.View;

import com.lantazo.model.Profile;
import com.lantazo.voicecall.CallStarter;

class CallClickListener implements View.OnClickListener {
    final SearchResultsAdapter adapter;
    final Profile contact;
    final int position;

    CallClickListener(SearchResultsAdapter searchResultsAdapter, Profile profile, int itemPosition) {
        this.adapter = searchResultsAdapter;
        this.contact = profile;
        this.position = itemPosition;
    }

    public void onClick(View v) {
        if (!SearchActivity.isTablet) {
            CallStarter.startCall(contact.getUserTableId(), contact.getTrimmedFirstName(), adapter.activity);
        } else {
            adapter.activity.showSecondary(this.adapter.items.get(this.position).getOwner());
        }
    }
}
