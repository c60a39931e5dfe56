/*
 * On click of an official-list row, logs the profile's contact type and opens a single-friend chat
 * using the adapter's activity, the profile's user table id and trimmed first name, and both
 * boolean flags false.
 */
package com.lantazo.ringlite;

import android.view.View;

import com.lantazo.messenger.chat2.ChatNavigator;
import com.lantazo.model.Profile;
import com.lantazo.util.Logger;

class OfficialListItemClickListener implements View.OnClickListener{

    final OfficialListAdapter adapter;
    final Profile profile;
    OfficialListItemClickListener(OfficialListAdapter adapter,Profile profile)
    {
       this.adapter=adapter;
       this.profile=profile;
    }
    @Override
    public void onClick(final View v) {
        Logger.debug("PROFILE_OFFICIAL", "" + profile.getContactType());

        {
            ChatNavigator.startSingleFriendChat(adapter.activity, profile.getUserTableId(), profile.getTrimmedFirstName(),
                    false, false);
        }
    }
}
