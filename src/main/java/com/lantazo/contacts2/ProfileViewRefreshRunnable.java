/*
 * Rebinds the dialog view on the UI thread after a presence (199) or details (204) packet updates
 * the profile.
 */
package com.lantazo.contacts2;

class ProfileViewRefreshRunnable implements Runnable
{
    final ShortProfileDialog dialog;

    ProfileViewRefreshRunnable(ShortProfileDialog dialog)
    {
        this.dialog = dialog;
    }

    public void run()
    {
        dialog.bindView(dialog.rootView);
    }
}
