/*
 * Shows the given error text in the sign-in activity's alert, with an empty title.
 */
package com.lantazo.ringlite;

class ServerErrorRunnable implements Runnable {
    final SignInNewActivity activity;
    final String message;

    ServerErrorRunnable(SignInNewActivity signInNewActivity, String str) {
        this.activity = signInNewActivity;
        this.message = str;
    }

    public void run() {
        this.activity.showAlert("", this.message);
    }
}
