/*
 * Confirm button of the remove-image dialog: it closes and clears the owner's dialog, then sends
 * one of two server requests chosen by the runnable's type.
 */
package com.lantazo.ringlite;

import android.view.View;

import com.lantazo.authserver.AuthServerRequests;

class ConfirmRemoveClickListener implements View.OnClickListener
{
    final RemoveImageConfirmRunnable parent;
    ConfirmRemoveClickListener(RemoveImageConfirmRunnable parent)
    {
        this.parent=parent;
    }
    @Override
    public void onClick(View view)
    {
        if (parent.owner.dialog != null && parent.owner.dialog.isShowing())
        {
            parent.owner.dialog.dismiss();
        }
        parent.owner.dialog = null;
        // type 0 sends the block-list request; any other value, such as 1, sends the settings-list
        // request, both tagged "ProfileSettings".
        if(parent.type == 0)
            AuthServerRequests.sendBlockListRequest("ProfileSettings");
        else
            AuthServerRequests.sendSettingsListRequest("ProfileSettings");
    }
}
