/*
 * Click listener that opens the friend profile screen for one contact. If the user session holds a
 * profile for the contact id, that profile is used. Otherwise a minimal profile is built from the
 * stored id and name.
 */
package com.lantazo.messenger.fragment;

import android.view.View;

import com.lantazo.contacts.db.UserSession;
import com.lantazo.messenger.chat2.MediaHelper;
import com.lantazo.model.Profile;
import com.lantazo.ringlite.App;

class ContactClickListener implements View.OnClickListener {
    private final GroupChatFragment owner;

    private final long contactId;
    private final String contactName;

    ContactClickListener(GroupChatFragment owner, long contactId, String contactName) {
        this.owner = owner;
        this.contactId = contactId;
        this.contactName = contactName;
    }

    @Override
    public void onClick(View view) {

        Profile profile;
        if (!UserSession.getInstance(App.getAppContext()).containsProfile(contactId)) {
            profile = new Profile();
            profile.setFirstName(contactName);
            profile.setUserTableId(contactId);
            // The built profile carries only a name and id, so its colour has to be set here.
            profile.updateProfileColor();
        } else {
            profile = UserSession.getInstance(App.getAppContext()).getProfile(contactId);
        }

        MediaHelper.openFriendProfile(owner.getActivity(), profile);
    }
}
