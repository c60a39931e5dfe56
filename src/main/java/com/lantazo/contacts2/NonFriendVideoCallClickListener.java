/*
 * Starts a video call to a non-friend profile when clicked, using the user table id, the trimmed
 * first name and the static activity stored by ShortProfileDialog.newInstance.
 */
package com.lantazo.contacts2;

import android.view.View;

import com.lantazo.model.Profile;
import com.lantazo.voicecall.CallStarter;

class NonFriendVideoCallClickListener implements View.OnClickListener
{
    final ShortProfileDialog dialog;
    final Profile profile;

    NonFriendVideoCallClickListener(ShortProfileDialog dialog, Profile profile)
    {
        this.dialog = dialog;
        this.profile = profile;
    }

    public void onClick(View view)
    {
        CallStarter.startVideoCall(profile.getUserTableId(), profile.getTrimmedFirstName(), ShortProfileDialog.activity);
    }
}
