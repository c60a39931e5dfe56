/*
 * Loads the chat background list off the UI thread. onPreExecute shows the activity's cancelable
 * progress dialog. doInBackground posts to the default background URL and hands the response to
 * the activity's loadBackgroundList, still on the worker thread. onPostExecute closes the dialog,
 * shows a toast on failure and rebuilds the grid whether or not loading worked.
 */
package com.lantazo.messenger.chatsetting;

import android.os.AsyncTask;
import android.widget.Toast;

import com.lantazo.messenger.chat2.MediaUrls;
import com.lantazo.ringlite.R;
import com.lantazo.util.HttpHelper;
import com.lantazo.util.Logger;

/**
 * Fetches the list of available chat backgrounds while showing a progress dialog.
 */
class BackgroundImageTask extends AsyncTask<Void, Void, Void> {

  final SingleChatSettingsActivity settingsActivity;
  /**
   * Holds the body returned by the POST request; it is only read inside doInBackground.
   */
  private String                   savedPath;
  /**
   * Set on the worker thread and read in onPostExecute, which AsyncTask runs on the UI thread
   * after doInBackground returns.
   */
  private boolean                  loadFailed;

  BackgroundImageTask(SingleChatSettingsActivity settingsActivity) {
    super();
    this.settingsActivity = settingsActivity;
  }

  @Override
  protected void onPreExecute() {
    settingsActivity.progressDialog.setMessage(settingsActivity.getResources().getString(R.string.getting_image));
    settingsActivity.progressDialog.setCancelable(true);
    settingsActivity.progressDialog.show();
    super.onPreExecute();
  }

  @Override
  protected Void doInBackground(Void... params) {
    String url = MediaUrls.getDefaultChatBgUrl();
    Logger.debug("CHAT_BACKGROUND", "doInBackground>> url" + url);

    // Any exception is logged and flagged. onPostExecute still runs, closing the dialog, telling
    // the user and rebuilding the grid.
    try {
      savedPath = HttpHelper.postRequest(url);
      settingsActivity.loadBackgroundList(savedPath);
    } catch (Exception e) {
      Logger.debug("CHAT_BACKGROUND", "doInBackground>> failed " + e);
      loadFailed = true;
    }
    return null;
  }

  @Override
  protected void onPostExecute(Void result) {
    super.onPostExecute(result);
    // The dialog is cancelable, so the user may already have dismissed it with back.
    if (settingsActivity.progressDialog.isShowing()) {
      settingsActivity.progressDialog.dismiss();
    }
    if (loadFailed) {
      Toast.makeText(settingsActivity, "Unable to load chat backgrounds", Toast.LENGTH_SHORT).show();
    }
    settingsActivity.setupBackgroundGrid();
  }
}
