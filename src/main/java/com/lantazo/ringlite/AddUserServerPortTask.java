/*
 * Posts the phone number from AddUserActivity's sign-up data to the server's comports endpoint on
 * a worker thread, then picks the next step on the UI thread. A reply with success and a ringID
 * ends in onSignUpTimeout. Any other reply that parses persists the state and starts sign-up. A
 * failure to reach or parse the server shows an error instead. The activity's progress indicator
 * covers the request.
 */
package com.lantazo.ringlite;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

class AddUserServerPortTask extends AsyncTask<Void, Void, Boolean> {

    /**
     * Set on the worker thread and read in handleResult to tell a communication failure from a
     * reply that had no ringID; it is reset at the start of each run.
     */
    boolean failed = false;
    private int requestType = 0;
    final AddUserActivity activity;

    /**
     * Filled by parseSignUpResponse; only its ringId is copied back to the activity.
     */
    private com.lantazo.util.SignUpData userData = new com.lantazo.util.SignUpData();


    public AddUserServerPortTask(AddUserActivity activity) {
        this.activity = activity;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        this.activity.showAuthProgress();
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
        com.lantazo.util.Logger.debug("AddUserActivity", "ServerPortLoader doInBackground");

        failed = false;

        // Without server URLs there is nothing to post to, so this counts as a communication
        // failure.
        if (!com.lantazo.util.ServerConfig.fetchServerUrls("AddUserActivity")) {
            returnSuccess = false;

            failed = true;
        }
        else {
            String hostName = com.lantazo.util.ServerConfig.getBaseUrl() + "comports";
            try {

                // lt is 2 here, the same value SignupRequestTask sends for signUpType 2, and t
                // carries the current time in milliseconds.
                List postValues = new ArrayList();


                com.lantazo.util.Logger.debug("AddUserActivity", "localSignUpData = " + this.activity.signUpData.toString());
                postValues.add(new BasicNameValuePair("lt", "2"));
                postValues.add(new BasicNameValuePair("mblDc", this.activity.signUpData.mobileDialingCode));
                postValues.add(new BasicNameValuePair("mbl", this.activity.signUpData.mobileNumber));
                postValues.add(new BasicNameValuePair("pf", "2"));
                postValues.add(new BasicNameValuePair("v", "144"));
                postValues.add(new BasicNameValuePair("apt", "2"));
                postValues.add(new BasicNameValuePair("t", "" + System.currentTimeMillis()));


                String output = "";

                // Builds a name-value dump for the debug log only, one pair per line.
                for (int i = 0; i < postValues.size(); i++) {
                    if (i > 0) {
                        output += " \n";
                    }
                    output += ((NameValuePair) postValues.get(i)).getName() + " " + ((NameValuePair) postValues.get(i)).getValue();
                }

                com.lantazo.util.Logger.debug("AddUserActivity", "http using mobile \n" + hostName + " \n" + output);

                String strResponse = com.lantazo.util.HttpHelper.postFormRequest(hostName, postValues);

                com.lantazo.util.Logger.debug("AddUserActivity", "Http Request Response == " + strResponse);

                JSONObject jsonObject = new JSONObject(strResponse);

                // getBoolean throws when success is missing or not a boolean, and the catch then
                // marks the run as failed.
                if (jsonObject.getBoolean("success") && jsonObject.has("ringID")) {
                    returnSuccess = com.lantazo.util.SignUpResponseParser.parseSignUpResponse(this.activity.getApplicationContext(), strResponse, userData, true);

                    this.activity.signUpData.ringId = userData.ringId;

                    return returnSuccess;
                }
            }
            catch (Exception e) {
                failed = true;
                com.lantazo.util.Logger.error("AddUserActivity", e);
            }
            // Reached after an exception and also after a reply without success or ringID; only
            // the first sets failed.
            returnSuccess = false;
        }

        return returnSuccess;
    }


    protected void handleResult(Boolean result) {
        super.onPostExecute(result);

        this.activity.hideAuthProgress();

        if (result) {
            this.activity.onSignUpTimeout();
        }
        else {
            // A false result without failed is not an error: the state is saved and a new sign-up
            // begins.
            this.activity.signingUp = false;
            if (failed) {
                this.activity.showErrorMessage("", "Problem with server communication. Please check your internet or try again later.");
            }
            else {
                this.activity.persistSignUpState();
                this.activity.startSignUp();
            }
        }

    }

}
