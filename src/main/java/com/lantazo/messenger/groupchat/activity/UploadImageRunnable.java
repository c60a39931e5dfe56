/*
 * Uploads the chosen group image file, parses the server's reply as JSON and hands it to
 * GroupPhotoUpdateRunnable on the settings activity's UI thread; any exception from the upload or
 * the parsing posts PhotoUpdateFailedRunnable instead.
 */
package com.lantazo.messenger.groupchat.activity;

import org.json.JSONObject;

import com.lantazo.contacts.db.FileUploader;
import com.lantazo.messenger.chat2.MediaUrls;
import com.lantazo.util.Logger;

class UploadImageRunnable implements Runnable {
    final GroupChatSettingsActivity activity;
    final String imagePath;

    UploadImageRunnable(GroupChatSettingsActivity activity, String imagePath) {
        this.activity = activity;
        this.imagePath = imagePath;
    }

    @Override
    public void run() {
        // An empty path skips everything, so neither follow-up runnable is posted and the progress
        // dialog is left as it is.
        if (imagePath.length() > 0) {
            try {
                String groupContentUrl = MediaUrls.getGroupContentUrl();
                Logger.log("ImageUrl", "upload:" + groupContentUrl);
                String result = FileUploader.uploadGroupImage(groupContentUrl, imagePath);
                Logger.log("ImageUrl", "response:" + result);
                JSONObject json = new JSONObject(result);
                Logger.log("ImageUrl", "jsonObject:" + json.toString());
                // The progress dialog is dismissed here only on the success path.
                if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                    activity.progressDialog.dismiss();
                }
                activity.runOnUiThread(new GroupPhotoUpdateRunnable(this, json));
            } catch (Exception e) {
                activity.runOnUiThread(new PhotoUpdateFailedRunnable(this));
            }
        }
    }
}
