/*
 * Sends a sign-up lookup for SignupNewActivity to the comports endpoint and routes the user from
 * the reply. On a worker thread, loadInBackground shapes the request by signUpType and returns
 * true only when the reply has success and a ringID and the parser accepts it. On the UI thread,
 * handleResult then uses signUpType and requestType to pick a dialog, sign-in, a verification-code
 * request or AddUserActivity. The failed flag sends communication and parse errors to a message
 * instead.
 */
package com.lantazo.ringlite;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

class SignupRequestTask extends AsyncTask<Void, Void, Boolean> {

    private com.lantazo.util.SignUpData userData = new com.lantazo.util.SignUpData();
    /**
     * Picks the follow-up in handleResult when the lookup returns false for types 2 and 3. 1 sends
     * a verification code request, 2 sends it with the verify code, and 3 opens AddUserActivity. Other
     * values do nothing.
     */
    private int requestType = 0;
    /**
     * Written on the worker thread and read in handleResult; reset at the start of each run.
     */
    boolean failed = false;
    final SignupNewActivity activity;


    public SignupRequestTask(SignupNewActivity activity, int requestType) {
        this.activity = activity;
        this.requestType = requestType;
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

        // Without server URLs there is nothing to post to, so this counts as a communication
        // failure.
        if (!com.lantazo.util.ServerConfig.fetchServerUrls("SignupNewActivity")) {
            returnSuccess = false;

            failed = true;
        }
        else {
            String hostName = com.lantazo.util.ServerConfig.getBaseUrl() + "comports";
            try {

                List postValues = new ArrayList();


                com.lantazo.util.Logger.debug("SignupNewActivity", "localSignUpData = " + activity.signUpData.toString());

                // Only type 2 fills form fields; types 3 to 5 put their values in the query string
                // and post an empty form, and any other type posts the bare comports URL with no
                // fields. For example, type 3 gives comports?lt=3&<emailKey>=<encoded
                // address>&pf=2&v=144&apt=2&t=<now>.
                if (activity.signUpData.signUpType == 2) {
                    postValues.add(new BasicNameValuePair("lt", "2"));
                    postValues.add(new BasicNameValuePair("mblDc", activity.signUpData.mobileDialingCode));
                    postValues.add(new BasicNameValuePair("mbl", activity.signUpData.mobileNumber));
                    postValues.add(new BasicNameValuePair("pf", "2"));
                    postValues.add(new BasicNameValuePair("v", "144"));
                    postValues.add(new BasicNameValuePair("apt", "2"));
                    postValues.add(new BasicNameValuePair("t", "" + System.currentTimeMillis()));


                    String output = "";

                    // Debug-only dump, one name-value pair per line.
                    for (int i = 0; i < postValues.size(); i++) {
                        if (i > 0) {
                            output += " \n";
                        }
                        output += ((NameValuePair) postValues.get(i)).getName() + " " + ((NameValuePair) postValues.get(i)).getValue();
                    }

                    com.lantazo.util.Logger.debug("SignupNewActivity", "http using mobile \n" + hostName + " \n" + output);
                }
                else if (activity.signUpData.signUpType == 3) {
                    // The address is URL-encoded before it goes into the query string; t is the
                    // current time in milliseconds.
                    hostName = hostName + "?lt=3&" + com.lantazo.util.JsonKeys.emailKey + "=" + com.lantazo.util.AppUtils.urlEncode(activity.signUpData.emailAddress) +
                            "&pf=2&v=144&apt=2&t=" + System.currentTimeMillis();


                    com.lantazo.util.Logger.debug("SignupNewActivity", "http using email \n" + hostName);
                }
                else if (activity.signUpData.signUpType == 4) {
                    // The token is URL-encoded, and lt repeats the type number, as in every
                    // branch.
                    hostName = hostName + "?fb=" + com.lantazo.util.AppUtils.urlEncode(activity.signUpData.socialToken) +
                            "&lt=4&pf=2&v=144&apt=2&t=" + System.currentTimeMillis();


                    com.lantazo.util.Logger.debug("SignupNewActivity", "http using fb \n" + hostName);
                }
                else if (activity.signUpData.signUpType == 5) {
                    hostName = hostName + "?twtr=" + com.lantazo.util.AppUtils.urlEncode(activity.signUpData.socialToken) +
                            "&lt=5&pf=2&v=144&apt=2&t=" + System.currentTimeMillis();


                    com.lantazo.util.Logger.debug("SignupNewActivity", "http using twtr \n" + hostName);
                }

                String strResponse = com.lantazo.util.HttpHelper.postFormRequest(hostName, postValues);

                com.lantazo.util.Logger.debug("SignupNewActivity", "Http Request Response == " + strResponse);

                // getBoolean throws when success is absent or not a boolean, and the catch turns
                // that into a failure.
                JSONObject jsonObject = new JSONObject(strResponse);

                // Only a reply with success and a ringID returns here: it gives the parser's
                // verdict and copies the ringId into the shared sign-up data. Any other reply
                // falls through to false with failed left unset.
                if (jsonObject.getBoolean("success") && jsonObject.has("ringID")) {
                    returnSuccess = com.lantazo.util.SignUpResponseParser.parseSignUpResponse(activity.getApplicationContext(), strResponse, userData, true);

                    activity.signUpData.ringId = userData.ringId;

                    return returnSuccess;
                }
            }
            catch (Exception e) {
                failed = true;
                com.lantazo.util.Logger.error("SignupNewActivity", e);
            }
            // Reached after an exception and also after a reply without success or ringID; only
            // the first sets failed.
            returnSuccess = false;
        }

        return returnSuccess;
    }


    protected void handleResult(Boolean result) {
        super.onPostExecute(result);

        // Runs before any branch, for success and failure alike.
        com.lantazo.util.AppUtils.clearPending("SignupNewActivity");

        this.activity.hideProgress(true);

        if (result) {
            // Types 2 and 3 go to the verify dialog, and once it was confirmed (type 1) to the
            // existing-account dialog. Other types go straight to sign-in.
            if (activity.signUpData.signUpType == 2 || activity.signUpData.signUpType == 3) {
                if (requestType == 1) {
                    activity.showStatus(activity.signUpData.signUpType);
                }
                else {
                    activity.showVerifyDialog(activity.signUpData.signUpType);
                }
            }
            else {

                SignInNewActivity.launchWithSignUpData(activity, activity.signUpData);
            }
        }
        else {
            // Cleared on every false result, whatever follows.
            activity.isSubmitting = false;
            if (failed) {
                activity.showMessage("", "Problem with server communication. Please check your internet or try again later.");
            }
            else {
                // Reached when the reply parsed but lacked success or a ringID; the settings are
                // saved before any follow-up.
                activity.saveAuthSettings();

                if (activity.signUpData.signUpType == 2 || activity.signUpData.signUpType == 3) {
                    if (requestType == 1) {
                        // requestType 1 passes null where requestType 2 passes the entered
                        // verificationCode.
                        com.lantazo.authserver.AuthServerRequests.sendVerificationCodeRequest("SignupNewActivity", activity.getApplicationContext(), activity.signUpData, null);

                        // start resend timer
                        if (activity.signUpData.signUpType != 2 && activity.signUpData.signUpType == 3) {
                            activity.startResendTimer();
                        }
                    }
                    else if (requestType == 2) {
                        com.lantazo.authserver.AuthServerRequests.sendVerificationCodeRequest("SignupNewActivity", activity.getApplicationContext(), activity.signUpData, activity.signUpData.verificationCode);
                    }
                    else if (requestType == 3) {
                        AddUserActivity.launch(activity, activity.signUpData);
                    }
                }
                else {
                    // Types other than 2 and 3 go to AddUserActivity whatever requestType is.
                    AddUserActivity.launch(activity, activity.signUpData);
                }
            }
        }
    }
}
