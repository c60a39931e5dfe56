/*
 * Requests a sign-up for SignupNewActivity on a worker thread, with the activity's progress
 * indicator around it. A result with a non-empty ringId becomes savedNumber, which
 * SignupServerPortTask later posts as ringID, and the auth server address and port are copied from
 * ServerConfig. Anything else shows a network error alert.
 */
package com.lantazo.ringlite;

import android.os.AsyncTask;

class SignupNetworkCheckTask extends AsyncTask<Void, Void, com.lantazo.util.SignUpData> {

    final SignupNewActivity activity;


    public SignupNetworkCheckTask(SignupNewActivity activity) {
        this.activity = activity;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        this.activity.toggleProgress(true, this.activity.signupMode);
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
        return com.lantazo.util.SignUpResponseParser.requestSignUp("SignupNewActivity", activity.getApplicationContext());
    }


    protected void handleResult(com.lantazo.util.SignUpData result) {
        super.onPostExecute(result);

        this.activity.hideProgress(true);

        // A null or empty ringId counts as a failure even when success is true.
        if (result.success && result.ringId != null && result.ringId.length() > 0) {
            this.activity.savedNumber = result.ringId;

            this.activity.authServerIp = com.lantazo.util.ServerConfig.getAuthServerIp();
            this.activity.comPort = com.lantazo.util.ServerConfig.getComPort();
        }
        else {
            this.activity.showAlert("Network Error", "Please check your network connectivity.", true);
        }
    }
}
