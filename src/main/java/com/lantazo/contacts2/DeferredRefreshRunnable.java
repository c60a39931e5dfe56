/*
 * Shows the verify failure on its PhoneVerifyClickListener's dialog only if that dialog is still
 * verifying when this runs; otherwise it does nothing.
 */
package com.lantazo.contacts2;

class DeferredRefreshRunnable implements Runnable {

    final PhoneVerifyClickListener owner;

    DeferredRefreshRunnable(PhoneVerifyClickListener owner) {
        this.owner = owner;
    }


    @Override
    public void run() {
        if (owner.dialog.verifying) {
            owner.dialog.showVerifyFailure();
        }
    }
}
