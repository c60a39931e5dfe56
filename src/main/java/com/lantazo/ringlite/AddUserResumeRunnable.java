/*
 * If a sign-up is still marked in progress when this runs, the activity is told it failed.
 */
package com.lantazo.ringlite;

class AddUserResumeRunnable implements Runnable {

    final AddUserActivity activity;


    AddUserResumeRunnable(AddUserActivity activity) {
        this.activity = activity;
    }


    @Override
    public void run() {
        if (this.activity.signingUp) {
            this.activity.onSignUpFailed();
        }
    }

}
