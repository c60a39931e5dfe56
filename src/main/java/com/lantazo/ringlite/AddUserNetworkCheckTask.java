/*
 * Requests a sign-up for AddUserActivity on a worker thread and shows the activity's progress
 * indicator while it runs. On success the returned ringId goes into the activity's sign-up data
 * and savedMobile, the auth server address and port are copied from ServerConfig, and the ID is
 * shown in ringIdText. Any other outcome shows a network error.
 */
package com.lantazo.ringlite;

import android.os.AsyncTask;

class AddUserNetworkCheckTask extends AsyncTask<Void, Void, com.lantazo.util.SignUpData> {

    final AddUserActivity activity;


    public AddUserNetworkCheckTask(AddUserActivity activity) {
        this.activity = activity;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        this.activity.showAuthProgress();
    }


    @Override
    protected com.lantazo.util.SignUpData doInBackground(Void... params) {
        return loadInBackground(params);
    }


    @Override
    protected void onPostExecute(com.lantazo.util.SignUpData result) {
        handleResult(result);
    }


    protected com.lantazo.util.SignUpData loadInBackground(Void... params) {
        return com.lantazo.util.SignUpResponseParser.requestSignUp("AddUserActivity", this.activity.getApplicationContext());
    }


    protected void handleResult(com.lantazo.util.SignUpData result) {
        super.onPostExecute(result);

        this.activity.hideAuthProgress();

        // A success flag alone is not enough: a missing or empty ringId is also handled as a
        // network error.
        if (result.success && result.ringId != null && result.ringId.length() > 0) {
            this.activity.signUpData.ringId = result.ringId;

            this.activity.savedMobile = this.activity.signUpData.ringId;

            AddUserActivity.authServerIp = com.lantazo.util.ServerConfig.getAuthServerIp();
            AddUserActivity.comPort = com.lantazo.util.ServerConfig.getComPort();

            this.activity.ringIdText.setText(this.activity.signUpData.ringId);
        }
        else {
            this.activity.showMessage("Network Error", "Please check your network connectivity.", true);
        }
    }
}
