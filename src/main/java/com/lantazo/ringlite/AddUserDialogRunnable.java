/*
 * Builds a single-button dialog on AddUserActivity from a title and message, with
 * AddUserDialogClickListener on the button; the constructor decides whether closing it also
 * finishes the activity.
 */
package com.lantazo.ringlite;

class AddUserDialogRunnable implements Runnable {

    final AddUserActivity activity;
    final boolean finishOnClose;
    final String title;
    final String message;


    AddUserDialogRunnable(AddUserActivity activity, boolean finishOnClose, String title, String message) {
        this.activity = activity;
        this.finishOnClose = finishOnClose;
        this.title = title;
        this.message = message;
    }


    @Override
    public void run() {
        AddUserDialogClickListener clickListener = new AddUserDialogClickListener(this);

        // Only one dialog at a time: if the activity already holds one, this message is dropped
        // and not stacked.
        if (this.activity.dialog == null) {
            this.activity.dialog = com.lantazo.util.DialogHelper.createSingleButtonDialog(this.activity, this.title, this.message, this.activity.getString(R.string.ok), clickListener, false);
        }
    }


}
