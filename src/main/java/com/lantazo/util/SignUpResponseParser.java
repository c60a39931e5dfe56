/*
 * Turns sign-up server replies into SignUpData fields and saves the server address, port and
 * fetched id through FeedPrefs. requestSignUp resolves the server URLs, posts device and platform
 * fields, and passes the reply to applyResponse. parseSignUpResponse handles a reply string the
 * caller supplies.
 */
package com.lantazo.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SignUpResponseParser {

    public static boolean parseSignUpResponse(Context context, String response, SignUpData signUpData, boolean isNeddSaveinaAprfrnc) throws JSONException {

        // When "success" is true, it copies ringID if present and, when asked, saves authServerIP
        // and comPort. When it is false, rc goes into errorCode. A missing "success", or missing
        // server fields while saving, throws JSONException to the caller.
        JSONObject responseObject = new JSONObject(response);
        if (responseObject.getBoolean("success")) {
            if (signUpData != null) {
                if (responseObject.has("ringID")) {
                    signUpData.ringId = responseObject.getString("ringID");
                }
            }
            if (isNeddSaveinaAprfrnc) {
                FeedPrefs.putString("authServerIP", responseObject.getString("authServerIP"));
                FeedPrefs.putInt("comPort", responseObject.getInt("comPort"));
            }
        } else {
            signUpData.errorCode = responseObject.getInt("rc"); // if success false, we have rc field in json
        }

        return responseObject.getBoolean("success");
    }

    public static SignUpData requestSignUp(String tag, Context context) {

        SignUpData signUpData = new SignUpData();
        signUpData.success = false;
        // If the server URLs can't be fetched, no request is made and the returned data has
        // success false.
        if (ServerConfig.fetchServerUrls(tag)) {
            String url = ServerConfig.getBaseUrl() + "ringid";

            try {
                List<NameValuePair> postParams = new ArrayList<NameValuePair>();
                postParams.add(new BasicNameValuePair("did", AppUtils.getAndroidId(context)));
                postParams.add(new BasicNameValuePair("pf", "2"));
                postParams.add(new BasicNameValuePair("v", "144"));
                postParams.add(new BasicNameValuePair("apt", "2"));
                postParams.add(new BasicNameValuePair("t", "" + System.currentTimeMillis()));

                Logger.debug(tag, "post req params = " + url + " " + postParams.get(0).getName() + " " + postParams.get(0).getValue() + " " +
                        postParams.get(1).getName() + " " + postParams.get(1).getValue() + " " +
                        postParams.get(2).getName() + " " + postParams.get(2).getValue() + " " +
                        postParams.get(3).getName() + " " + postParams.get(3).getValue() + " " +
                        postParams.get(4).getName() + " " + postParams.get(4).getValue());

                String response = HttpHelper.postFormRequest(url, postParams);
                Logger.debug(tag, "Http Request Response == " + response);

                applyResponse(tag, new JSONObject(response), signUpData);
                Logger.debug(tag, "fetched ringID = " + signUpData.ringId + " " + signUpData.success);
            } catch (Exception e) {
                Logger.error(tag, e);
                // applyResponse sets success before reading the other fields, so a reply that says
                // true but lacks ringID would leave success true. Resetting it here makes any
                // failure report false.
                signUpData.success = false;
            }
        }

        return signUpData;
    }

    private static void applyResponse(String tag, JSONObject responseObject, SignUpData signUpData) throws JSONException {

        // A successful reply must carry ringID, authServerIP and comPort, each saved in FeedPrefs;
        // a failed reply must carry rc.
        signUpData.success = responseObject.getBoolean("success");

        if (signUpData.success) {
            signUpData.ringId = responseObject.getString("ringID");
            FeedPrefs.putString("prefftchdrngd", signUpData.ringId);
            FeedPrefs.putString("authServerIP", responseObject.getString("authServerIP"));
            FeedPrefs.putInt("comPort", responseObject.getInt("comPort"));
        } else {
            signUpData.errorCode = responseObject.getInt("rc"); // if success false, we have rc field in json
        }
    }
}
