/*
 * Uploads or deletes a profile image off the main thread and then reports the outcome in a dialog.
 * onPreExecute shows a progress dialog. doInBackground reads the media type, image id, crop bounds
 * and size from fields on the activity, stores the server result back on the activity, and sends a
 * saved-image request. onPostExecute dismisses the progress dialog and chooses the title and
 * message. Because every input and the result are shared through activity fields, those fields
 * must be set before execute.
 */
package com.lantazo.ringlite;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.lantazo.authserver.AuthServerRequests;

public class ProfileImageUploadTask extends AsyncTask<Void, Void, Void> {
    final ProfileActivity activity;

    public ProfileImageUploadTask(ProfileActivity activity) {
        this.activity = activity;
    }

    protected void onPreExecute() {
        super.onPreExecute();
        // The true and false arguments make the dialog indeterminate and not cancelable.
        activity.ringIdProgress = ProgressDialog.show(activity, "", activity.getString(R.string.img_upload_dlog_strg), true, false);
    }

    protected Void doInBackground(Void... arg0) {
        try {
            activity.uploadResult = AuthServerRequests.uploadAndSaveImage(activity.mediaType, activity.imageId, activity.left, activity.top, activity.right, activity.bottom, activity.width, activity.height);
            AuthServerRequests.sendSavedImageRequest(activity.uploadResult);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        activity.ringIdProgress.dismiss();
        activity.ringIdProgress = null;
        // An empty image id means the image was being deleted rather than uploaded
        if (activity.uploadResult == null) {
            if (activity.imageId.equalsIgnoreCase("")) {
                ProfileActivity.showResultDialog(activity, activity.getString(R.string.delete_img_dlog_title), activity.getString(R.string.delete_img_fail_msg));
            } else {
                ProfileActivity.showResultDialog(activity, activity.getString(R.string.upload_img_dlog_title), activity.getString(R.string.upload_img_fail_msg));
            }
        } else if (activity.uploadResult.getLabel() != null) {
            if (activity.imageId.equalsIgnoreCase("")) {
                ProfileActivity.showResultDialog(activity, activity.getString(R.string.delete_img_dlog_title), activity.getString(R.string.delete_img_success_msg));
            } else {
                ProfileActivity.showResultDialog(activity, activity.getString(R.string.upload_img_dlog_title), activity.uploadResult.getLabel());
            }
        } else if (activity.imageId.equalsIgnoreCase("")) {
            ProfileActivity.showResultDialog(activity, activity.getString(R.string.delete_img_dlog_title), activity.getString(R.string.delete_img_fail_msg));
        } else {
            ProfileActivity.showResultDialog(activity, activity.getString(R.string.upload_img_dlog_title), activity.getString(R.string.upload_img_fail_msg));
        }
    }
}
