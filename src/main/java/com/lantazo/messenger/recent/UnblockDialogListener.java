package com.lantazo.messenger.recent;

import android.view.View;

import com.lantazo.authserver.AuthServerRequests;
import com.lantazo.model.Profile;

/**
 * OK handler for the block dialog: it either runs the checker's block or unblock step or sends an
 * auth-server request for this profile.
 */
class UnblockDialogListener implements View.OnClickListener {
    final ChatAccessChecker checker;

    final boolean block;

    final Profile profile;
    final long userId;
    final String name;
    final boolean canUnblock;

    UnblockDialogListener(ChatAccessChecker chatAccessChecker, boolean isBlockedByMe, Profile profile, long userId, String name, boolean canUnblock) {
        this.checker = chatAccessChecker;
        this.block = isBlockedByMe;
        this.profile = profile;
        this.userId = userId;
        this.name = name;
        this.canUnblock = canUnblock;
    }

    @Override
    public void onClick(View view) {
        // block set means the block was mine, so the checker undoes it; for a non-friend that
        // sends an unblock packet.
        if (block) {
            checker.blockOrUnblock(block, profile, userId, name);
        } else if (canUnblock) {
            AuthServerRequests.sendVersionUpdateRequest("ChatUserAccess", 7, 1, profile.getUserTableId());

        }
    }
}
