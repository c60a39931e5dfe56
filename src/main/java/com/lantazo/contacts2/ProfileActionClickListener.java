/*
 * Handles clicks on a non-friend profile card's action buttons by comparing the clicked view's id
 * with each button in the holder. Add, remove, cancel, reject and accept send the matching
 * friendship request, and block goes to handleBlockAction without a prompt, which toggles the
 * block directly. A pressed click on any button other than block also schedules BlockPanelNotifier
 * one second later.
 */
package com.lantazo.contacts2;

import android.os.Handler;
import android.view.View;

import com.lantazo.authserver.AuthServerRequests;
import com.lantazo.model.Profile;

class ProfileActionClickListener implements View.OnClickListener {
    final ShortProfileDialog dialog;
    final Profile profile;
    final ProfileViewHolder holder;

    ProfileActionClickListener(ShortProfileDialog dialog, Profile profile, ProfileViewHolder holder) {
        this.dialog = dialog;
        this.profile = profile;
        this.holder = holder;
    }

    public void onClick(View view) {
        assert profile != null;
        if(view.getId() == holder.addFriendButton.getId())
        {
            // Removing the listener before sending means a second tap on the same button cannot
            // send the request again; the next bindView attaches a fresh listener.
            view.setOnClickListener(null);
            AuthServerRequests.confirmAddFriend("ShortProfileDialog..", profile.getUserIdentity(), profile.getUserTableId(), ShortProfileDialog.activity);
        }
        if(view.getId() == holder.removeFriendButton.getId() || view.getId() == holder.cancelRequestButton.getId() || view.getId() == holder.rejectButton.getId())
        {
            view.setOnClickListener(null);
            AuthServerRequests.sendFriendRemoveRequest("ShortProfileDialog..", profile.getUserIdentity(), profile.getUserTableId());
        }
        if(view.getId() == holder.acceptButton.getId())
        {
            view.setOnClickListener(null);
            AuthServerRequests.confirmAcceptFriend("ShortProfileDialog..", profile.getUserTableId(), ShortProfileDialog.activity);
        }
        if(view.getId() == holder.blockButton.getId())
            dialog.handleBlockAction(profile, holder, false);
        // Runs only for views still reporting pressed, and never for the block button, whose
        // change goes through toggleBlock instead.
        if(view.isPressed() && view.getId() != holder.blockButton.getId())
        {
            Handler handler = new Handler();
            handler.postDelayed(new BlockPanelNotifier(this), 1000L);
        }
    }
}
