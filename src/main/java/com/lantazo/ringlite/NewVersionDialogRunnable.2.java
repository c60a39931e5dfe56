package com.lantazo.ringlite;

import android.view.View;

class NewVersionDialogRunnable implements Runnable {
    final SignInNewActivity activity;

    NewVersionDialogRunnable(SignInNewActivity signInNewActivity) {
        this.activity = signInNewActivity;
    }

    public void run() {
        try {
            if (this.activity.progressOverlay != null && this.activity.progressOverlay.getVisibility() == View.VISIBLE) {
                this.activity.getWindow().clearFlags(16);
                this.activity.progressOverlay.setVisibility(View.GONE);
                this.activity.progressSpinner.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sign-in with pendingLogin runs even if hiding the overlay threw, since that exception is
        // caught above.
        this.activity.performSignIn(this.activity.pendingLogin);
    }
}
