/*
 * Rebinds the dialog view on the UI thread after a 128 or 328 packet has reset the profile's
 * friendship status to 0.
 */
package com.lantazo.contacts2;

import com.lantazo.util.Logger;

class ProfileReloadRunnable implements Runnable
{
    final ShortProfileDialog dialog;

    ProfileReloadRunnable(ShortProfileDialog dialog)
    {
        this.dialog = dialog;
    }

    public void run()
    {
        Logger.debug("ShortProfileDialog..", "REFRESH CALLED");
        dialog.bindView(dialog.rootView);
    }
}
