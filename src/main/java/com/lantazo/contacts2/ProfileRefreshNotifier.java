/*
 * Runs on the UI thread when messenger event 1023 names the shown profile, and rebinds the
 * dialog's root view from the current static profile.
 */
package com.lantazo.contacts2;

import com.lantazo.util.Logger;

class ProfileRefreshNotifier implements Runnable {
    final ShortProfileDialog dialog;

    ProfileRefreshNotifier(ShortProfileDialog dialog) {
        this.dialog = dialog;
    }

    public void run() {
        Logger.debug("ShortProfileDialog..", "ShortProfileDialog..onReceivedAction>> notify");
        this.dialog.bindView(this.dialog.rootView);
    }
}
