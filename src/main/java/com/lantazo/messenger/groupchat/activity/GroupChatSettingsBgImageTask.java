/*
 * Fetches the list of chat backgrounds off the UI thread. A progress dialog shows first, then the
 * background step posts to the default background URL and hands the reply to the activity. Finally
 * the UI step hides the dialog and refreshes the backgrounds.
 */
package com.lantazo.messenger.groupchat.activity;

import android.os.AsyncTask;

import com.lantazo.messenger.chat2.MediaHelper;
import com.lantazo.messenger.chat2.MediaUrls;
import com.lantazo.ringlite.R;
import com.lantazo.util.HttpHelper;
import com.lantazo.util.Logger;

class GroupChatSettingsBgImageTask extends AsyncTask<Void, Void, Void> {
    final GroupChatSettingsActivity activity;
    private String bgImageUrl;

    GroupChatSettingsBgImageTask(GroupChatSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        activity.progressDialog.setMessage(activity.getResources().getString(R.string.getting_image));
        activity.progressDialog.setCancelable(true);
        activity.progressDialog.show();
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            // The path is only logged beside the URL and is not used in the request.
            String string = MediaHelper.getEmoticonFilePath("bg_05.jpg");
            Logger.log("LoadChatBgImage", MediaUrls.getDefaultChatBgUrl() + "      remoteUrl  " + string);

            bgImageUrl = HttpHelper.postRequest(MediaUrls.getDefaultChatBgUrl());
            // Runs on the worker thread. Any exception here, network or parsing, is swallowed, and
            // onPostExecute still calls updateChatBackgrounds.
            activity.loadBackgroundsFromJson(bgImageUrl);
        } catch (Exception e) {

        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        if (activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
        activity.updateChatBackgrounds();
    }
}
