/*
 * Runs one background request to the comports endpoint for SignInNewActivity and routes the result
 * back to it. onPreExecute shows progress, and doInBackground calls loadServerPort, which builds
 * the request from loginMode and signUpData and hands the reply to SignUpResponseParser.
 * onPostExecute then passes the outcome to handleLoginResult. hasError separates setup or
 * transport failures from a parsed rejection, and loadType picks what a success does next. The
 * activity flags pendingRetry, retryScheduled and timeoutActive are both read and written here.
 */
package com.lantazo.ringlite;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import com.lantazo.authserver.AuthServerRequests;
import com.lantazo.util.AppUtils;
import com.lantazo.util.HttpHelper;
import com.lantazo.util.JsonKeys;
import com.lantazo.util.Logger;
import com.lantazo.util.ServerConfig;
import com.lantazo.util.SignUpResponseParser;

/**
 * Background task that requests the communication ports for the entered login details. On
 * success the caller either hides the progress indicator or proceeds to the next screen; on
 * failure it shows the appropriate retry prompt or error dialog.
 */
class SignInTask extends AsyncTask<Void, Void, Boolean> {
  final SignInNewActivity activity;
  /**
   * Chooses the success path in handleLoginResult: 1 logs in, 2 hides progress and sends a device
   * bind, and any other value does nothing on success unless pendingRetry is set. The constructor
   * always overwrites the default 3.
   */
  int loadType = 3;

  /**
   * Set when the server URL fetch fails or an exception is thrown. handleLoginResult then shows
   * the internet-check alert ahead of every other failure message.
   */
  boolean hasError = false;

  @Override
  protected Boolean doInBackground(Void... params) {
    return loadServerPort(params);
  }

  @Override
  protected void onPostExecute(Boolean result) {
    handleLoginResult(result);
  }

  public SignInTask(SignInNewActivity activity, int loadType) {
    this.activity = activity;
    this.loadType = loadType;
  }

  @Override
  protected void onPreExecute() {
    super.onPreExecute();
    // Progress is shown on the UI thread before the request starts. Every failure path in
    // handleLoginResult hides it again.
    activity.showProgress(false, activity.loginMode);
  }

  /**
   * Returns the parser's verdict, or false when server URLs cannot be fetched or any exception
   * occurs, and sets hasError in those two cases. Modes 1 and 2 send their fields as form pairs.
   * Modes 3, 4 and 5 put their fields in the URL query and post an empty pair list, and any other
   * mode posts the bare URL with no pairs.
   */
  protected Boolean loadServerPort(Void... v) {
    Logger.debug("SignInNewActivity", "ServerPortLoader doInBackground");
    hasError = false;
    boolean success = false;

    // A failed fetch ends the run before any request is sent, so it counts as an error rather than
    // a rejected login.
    if (!ServerConfig.fetchServerUrls("SignInNewActivity")) {
      hasError = true;
      return false;
    }

    String url =
        ServerConfig.getBaseUrl()
            + "comports";

    try {
      String response = "";

      List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
      Logger.debug("SignInNewActivity", "ringId = " + activity.signUpData.ringId);

      if (activity.loginMode == 2) {
        // If the dialing code ends in 0 and the number starts with 0, the number's leading 0 is
        // dropped: code "+880" with "01712" sends "1712". This rewrites signUpData.mobileNumber itself.
        // An empty or null code or number throws, and the catch below reports it as an error.
        if (activity.signUpData.mobileDialingCode.substring(activity.signUpData.mobileDialingCode.length() - 1).toString().equals("0")
            && String.valueOf(activity.signUpData.mobileNumber.charAt(0)).equals("0"))
          activity.signUpData.mobileNumber = activity.signUpData.mobileNumber.substring(1);

        // lt carries the login mode number and t the current time in milliseconds. pf, v and apt
        // hold the same fixed values in every mode.
        nameValuePairs.add(new BasicNameValuePair("lt", "2"));
        nameValuePairs.add(new BasicNameValuePair("mblDc", activity.signUpData.mobileDialingCode));
        nameValuePairs.add(new BasicNameValuePair("mbl", activity.signUpData.mobileNumber));
        nameValuePairs.add(new BasicNameValuePair("pf", "2"));
        nameValuePairs.add(new BasicNameValuePair("v", "144"));
        nameValuePairs.add(new BasicNameValuePair("apt", "2"));
        nameValuePairs.add(new BasicNameValuePair("t", System.currentTimeMillis() + ""));

        // Logs all seven pairs by index, so adding or removing a pair above must be matched here
        // or get(6) will throw.
        Logger.debug(
                "SignInNewActivity",
                "http using mobile \n"
                        + url
                        + " \n"
                        + nameValuePairs.get(0).getName()
                        + " "
                        + nameValuePairs.get(0).getValue()
                        + " \n"
                        + nameValuePairs.get(1).getName()
                        + " "
                        + nameValuePairs.get(1).getValue()
                        + " \n"
                        + nameValuePairs.get(2).getName()
                        + " "
                        + nameValuePairs.get(2).getValue()
                        + " \n"
                        + nameValuePairs.get(3).getName()
                        + " "
                        + nameValuePairs.get(3).getValue()
                        + " \n"
                        + nameValuePairs.get(4).getName()
                        + " "
                        + nameValuePairs.get(4).getValue()
                        + " \n"
                        + nameValuePairs.get(5).getName()
                        + " "
                        + nameValuePairs.get(5).getValue()
                        + " \n"
                        + nameValuePairs.get(6).getName()
                        + " "
                        + nameValuePairs.get(6).getValue());
      } else if (activity.loginMode == 1) {
        nameValuePairs.add(new BasicNameValuePair("lt", "1"));
        nameValuePairs.add(new BasicNameValuePair("ringID", activity.signUpData.ringId));
        nameValuePairs.add(new BasicNameValuePair("pf", "2"));
        nameValuePairs.add(new BasicNameValuePair("v", "144"));
        nameValuePairs.add(new BasicNameValuePair("apt", "2"));
        nameValuePairs.add(new BasicNameValuePair("t", System.currentTimeMillis() + ""));

        // Uses the same index-based logging as mobile mode, for the six pairs built here.
        Logger.debug(
                "SignInNewActivity",
                "http using ringId \n"
                        + url
                        + " \n"
                        + nameValuePairs.get(0).getName()
                        + " "
                        + nameValuePairs.get(0).getValue()
                        + " \n"
                        + nameValuePairs.get(1).getName()
                        + " "
                        + nameValuePairs.get(1).getValue()
                        + " \n"
                        + nameValuePairs.get(2).getName()
                        + " "
                        + nameValuePairs.get(2).getValue()
                        + " \n"
                        + nameValuePairs.get(3).getName()
                        + " "
                        + nameValuePairs.get(3).getValue()
                        + " \n"
                        + nameValuePairs.get(4).getName()
                        + " "
                        + nameValuePairs.get(4).getValue()
                        + " \n"
                        + nameValuePairs.get(5).getName()
                        + " "
                        + nameValuePairs.get(5).getValue());
      } else if (activity.loginMode == 3) {
        // Only the email is passed through AppUtils.urlEncode, and the remaining query values are
        // fixed text.
        url +=
            "?lt=3&"
                + JsonKeys.emailKey
                + "="
                + AppUtils.urlEncode(activity.signUpData.emailAddress)
                + "&pf=2&v=144&apt=2&t="
                + System.currentTimeMillis();

        Logger.debug("SignInNewActivity", "http using email \n" + url);
      } else if (activity.loginMode == 4) {

        // The social id is passed through AppUtils.urlEncode before being appended. Mode 5 below
        // builds the same shape under twtr.
        url +=
            "?fb="
                + AppUtils.urlEncode(activity.signUpData.socialId)
                + "&lt=4&pf=2&v=144&apt=2&t="
                + System.currentTimeMillis();

        Logger.debug("SignInNewActivity", "http using fb \n" + url);
      } else if (activity.loginMode == 5) {
        url +=
            "?twtr="
                + AppUtils.urlEncode(activity.signUpData.socialId)
                + "&lt=5&pf=2&v=144&apt=2&t="
                + System.currentTimeMillis();

        Logger.debug("SignInNewActivity", "http using twtr \n" + url);
      }

      // Any exception from the post or the parsing is caught below and reported through hasError,
      // not as a rejected login.
      response = HttpHelper.postFormRequest(url, nameValuePairs);
      Logger.debug("SignInNewActivity", "Http Request Response == " + response);

      // signUpData is handed to the parser here. On failure, handleLoginResult later reads its
      // signUpType and socialStatus to choose the message.
      success =
          SignUpResponseParser.parseSignUpResponse(
              activity.getApplicationContext(), response, activity.signUpData, true);
      return success;
    } catch (Exception e) {
      hasError = true;
      Logger.error("SignInNewActivity", e);
      return false;
    }
  }

  /**
   * Runs on the UI thread from onPostExecute. On success, a pending retry is consumed by setting
   * retryScheduled and hiding progress; otherwise loadType decides. On failure, progress is
   * hidden, timeoutActive is cleared, launchIntent is called, and then exactly one message is
   * chosen in order: error, retry, social status, generic.
   */
  protected void handleLoginResult(Boolean result) {
    super.onPostExecute(result);
    if (result) {
      // pendingRetry takes priority over loadType, so a retry run never logs in or sends a bind
      // here.
      if (activity.pendingRetry) {
        activity.pendingRetry = false;
        activity.retryScheduled = true;
        activity.hideProgress(false);
      } else if (loadType == 1) {
        activity.performLogin();
      } else if (loadType == 2) {
        activity.hideProgress(false);
        // The bind is skipped when ringId is null or empty, and the progress indicator has already
        // been hidden either way.
        if ((activity.signUpData.ringId != null) && (activity.signUpData.ringId.length() > 0)) {
          AuthServerRequests.sendDeviceBindRequest(
              "SignInNewActivity", activity.getApplicationContext(), activity.signUpData.ringId);
        }
      }
    } else {
      activity.hideProgress(false);
      // Clearing this flag makes a still-queued LoadingTimeoutRunnable skip onLoadingTimeout.
      activity.timeoutActive = false;
      activity.launchIntent();

      if (hasError) {
        activity.showAlert("", activity.getString(R.string.server_prob_internet_check_msg));
        activity.errorMessage = "";
      } else if (activity.pendingRetry) {
        activity.retryScheduled = false;
        activity.pendingRetry = false;
        // A failed retry clears both pendingRetry and retryScheduled, and the stored retryMessage
        // is offered again.
        activity.showRetryDialog(activity.retryMessage);
      } else if ((activity.signUpData.signUpType == 4)
          || (activity.signUpData.signUpType == 5)) {
        // For signUpType 4 or 5, socialStatus 2 gives the wrong-info message and any other status
        // gives the server-problem alert.
        if (activity.signUpData.socialStatus == 2) {
          activity.showErrorMessage(activity.getString(R.string.worng_info_msg));
        } else {
          activity.showAlert("", activity.getString(R.string.server_prob_msg));
        }
      } else {
        // Any other signUpType gets the wrong-info error dialog.
        activity.showErrorDialog(activity.getString(R.string.worng_info_msg));
      }
    }
  }
}
