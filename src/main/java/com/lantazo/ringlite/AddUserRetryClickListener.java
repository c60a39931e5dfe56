/*
 * Dialog button handler that retries the server lookup with a new AddUserServerPortTask, or shows
 * a communication error at once when no network is available.
 */
package com.lantazo.ringlite;

import android.content.DialogInterface;

class AddUserRetryClickListener implements DialogInterface.OnClickListener {

    final AddUserActivity activity;


    AddUserRetryClickListener(AddUserActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (com.lantazo.util.NetworkUtils.isNetworkAvailable(this.activity)) {
            // A new task is needed on each retry, because an AsyncTask can be executed only once.
            AddUserServerPortTask serverPortTask = new AddUserServerPortTask(this.activity);
            serverPortTask.execute();
        }
        else {
            this.activity.showErrorMessage("", "Problem with server communication. Please check your internet or try again later.");
        }
    }

}
