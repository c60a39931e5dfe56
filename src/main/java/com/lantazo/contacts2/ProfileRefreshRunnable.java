/*
 * Rebinds the dialog view on the UI thread after a successful access or friendship packet has
 * reloaded and updated the profile.
 */
package com.lantazo.contacts2;

import com.lantazo.util.Logger;

class ProfileRefreshRunnable implements Runnable
{
    final ShortProfileDialog dialog;

    ProfileRefreshRunnable(ShortProfileDialog dialog)
    {
        this.dialog = dialog;
    }

    public void run()
    {
        Logger.debug("ShortProfileDialog..", "REFRESH CALLED");
        dialog.bindView(dialog.rootView);
    }
}
