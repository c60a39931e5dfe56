package com.lantazo.ringlite;

class HideProgressRunnable implements Runnable {
    final SignInNewActivity activity;

    HideProgressRunnable(SignInNewActivity signInNewActivity) {
        this.activity = signInNewActivity;
    }

    public void run() {
        this.activity.hideProgress(true);
        // Marks the login attempt as finished after calling hideProgress(true).
        this.activity.signInInProgress = false;
    }
}
