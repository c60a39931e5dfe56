/*
 * Posts SignupNewActivity's savedNumber as ringID to the comports endpoint on a worker thread. On
 * success the auth server address and port are copied from ServerConfig into the activity. On
 * failure an alert is shown, with text that depends on whether the request failed or the parser
 * rejected the reply. The progress indicator is shown before the request and hidden after it.
 */
package com.lantazo.ringlite;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

class SignupServerPortTask extends AsyncTask<Void, Void, Boolean> {

    /**
     * Tells a thrown error or missing server URLs apart from a reply the parser rejected; reset at
     * the start of each run.
     */
    boolean failed = false;
    final SignupNewActivity activity;

    /**
     * Receives the parsed reply; this class copies nothing out of it.
     */
    com.lantazo.util.SignUpData userData = new com.lantazo.util.SignUpData();


    public SignupServerPortTask(SignupNewActivity activity) {
        this.activity = activity;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        this.activity.toggleProgress(true, this.activity.signupMode);
    }


    @Override
    protected Boolean doInBackground(Void... params) {
        return loadInBackground(params);
    }


    @Override
    protected void onPostExecute(Boolean result) {
        handleResult(result);
    }


    protected Boolean loadInBackground(Void... params) {
        Boolean returnSuccess = null;
        com.lantazo.util.Logger.debug("SignupNewActivity", "ServerPortLoader doInBackground");

        failed = false;

        // Without server URLs there is nothing to post to, so this counts as a failure.
        if (!com.lantazo.util.ServerConfig.fetchServerUrls("SignupNewActivity")) {
            returnSuccess = false;

            failed = true;
        }
        else {
            String hostName = com.lantazo.util.ServerConfig.getBaseUrl() + "comports";
            try {

                List postValues = new ArrayList();


                // Here lt is 1 and the only identifying field is ringID, so savedNumber must
                // already be set, for example by SignupNetworkCheckTask.
                com.lantazo.util.Logger.debug("SignupNewActivity", "ringId = " + activity.savedNumber);
                postValues.add(new BasicNameValuePair("lt", "" + 1));
                postValues.add(new BasicNameValuePair("ringID", activity.savedNumber));
                postValues.add(new BasicNameValuePair("pf", "2"));
                postValues.add(new BasicNameValuePair("v", "144"));
                postValues.add(new BasicNameValuePair("apt", "2"));
                postValues.add(new BasicNameValuePair("t", "" + System.currentTimeMillis()));


                String output = "";

                for (int i = 0; i < postValues.size(); i++) {
                    if (i > 0) {
                        output += " \n";
                    }
                    output += ((NameValuePair) postValues.get(i)).getName() + " " + ((NameValuePair) postValues.get(i)).getValue();
                }

                com.lantazo.util.Logger.debug("SignupNewActivity", "http using ringId \n" + hostName + " \n" + output);

                String strResponse = com.lantazo.util.HttpHelper.postFormRequest(hostName, postValues);

                com.lantazo.util.Logger.debug("SignupNewActivity", "Http Request Response == " + strResponse);

                // No success or ringID check is made here; the parser's verdict is the result.
                returnSuccess = com.lantazo.util.SignUpResponseParser.parseSignUpResponse(activity.getApplicationContext(), strResponse, userData, true);
            }
            catch (Exception e) {
                failed = true;
                com.lantazo.util.Logger.error("SignupNewActivity", e);
                returnSuccess = false;
            }
        }

        return returnSuccess;
    }


    protected void handleResult(Boolean result) {
        super.onPostExecute(result);

        this.activity.hideProgress(true);

        // Only the address and port are taken; savedNumber is left as it was.
        if (result) {
            this.activity.authServerIp = com.lantazo.util.ServerConfig.getAuthServerIp();
            this.activity.comPort = com.lantazo.util.ServerConfig.getComPort();
        }
        else {
            // failed true means a setup or communication error; false means the reply arrived but
            // the parser returned false.
            if (failed) {
                this.activity.showAlert("Network Error", "Please check your network connectivity.", true);
            }
            else {
                this.activity.showAlert("Network Error", "Problem with server communication. Please try again later.", true);
            }
        }
    }
}
