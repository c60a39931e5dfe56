/*
 * Resolves the gallery's selected image paths in the background behind a non-cancelable progress
 * dialog. It then either opens ChatImagePickerActivity with them or returns them to the caller.
 * AsyncTask runs onPreExecute, then collectImagePaths through doInBackground, then
 * finishWithResult on the UI thread. This means imagePaths is created first, filled in the
 * background and read only afterwards. A false result shows an error toast and closes the gallery
 * activity.
 */
package com.lantazo.messenger.multimedia;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.lantazo.messenger.customview.ImagePathResolver;
import com.lantazo.util.Logger;

import java.util.ArrayList;

class LoadImagesTask extends AsyncTask {
    ProgressDialog progressDialog;
    /**
     * Resolved paths in selection order. Paths that resolve to null are left out, so indexes can
     * differ from selectedPaths.
     */
    ArrayList<String> imagePaths;
    final CustomImageGalleryActivity activity;

    LoadImagesTask(CustomImageGalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return this.collectImagePaths((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        this.finishWithResult((Boolean) result);
    }

    @Override
    protected void onPreExecute() {
        this.imagePaths = new ArrayList<String>();
        this.progressDialog = new ProgressDialog(this.activity.context);
        this.progressDialog.setMessage("Getting Images");
        this.progressDialog.setCancelable(false);

        if (this.progressDialog != null) {
            this.progressDialog.show();
        }
    }

    protected Boolean collectImagePaths(Void... params) {
        boolean flag = false;

        ArrayList<String> mediaList = this.activity.selectedPaths;
        if (mediaList != null) {
            for (String imgPath : mediaList) {
                String finalPath = null;
                // The indicator path is kept as given; every other path goes through
                // ImagePathResolver.resolve.
                if (imgPath.equals(this.activity.indicatorPath)) {
                    finalPath = imgPath;
                } else {
                    if (this.activity.fromChat) {
                        finalPath = ImagePathResolver.resolve(imgPath);
                    } else {
                        finalPath = ImagePathResolver.resolve(imgPath);
                    }
                }
                if (finalPath == null) {
                    Logger.log("CustomImageGalleryActivity", "error in " + imgPath + " at " + mediaList.indexOf(imgPath));
                    // The flag is overwritten for each path, so the result follows the last one.
                    // For [a, b] where only b resolves, it is true. A null or empty selection
                    // returns false.
                    flag = false;
                } else {
                    this.imagePaths.add(finalPath);
                    flag = true;
                }
            }
        }

        return Boolean.valueOf(flag);
    }

    protected void finishWithResult(Boolean success) {

        if (this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        if (success.booleanValue()) {
            // With fromChat, the gallery stays open and waits for the picker's result under 1112;
            // friend id and timeout are added only for a friend chat. Otherwise both lists are
            // returned with RESULT_OK and the activity finishes.
            if (this.activity.fromChat) {
                Intent intent = new Intent(this.activity, ChatImagePickerActivity.class);
                intent.putExtra("imgPaths", imagePaths);
                intent.putExtra("imgPaths_selected", this.activity.selectedPaths);
                intent.putExtra("RING_IMAGE_INDICATOR", this.activity.indicatorPath);
                if (this.activity.fromFriendChat) {
                    intent.putExtra("isComesFromFriendChat", true);
                    intent.putExtra("friendId", this.activity.friendId);
                    intent.putExtra("CHAT_TIMEOUT_VALUE", this.activity.timeoutValue);
                }
                this.activity.startActivityForResult(intent, 1112);
            } else {
                Intent intent = new Intent();
                intent.putExtra("imgPaths", imagePaths);
                intent.putExtra("imgPaths_selected", this.activity.selectedPaths);
                this.activity.setResult(Activity.RESULT_OK, intent);
                this.activity.finish();
            }
        } else {
            Toast.makeText(this.activity.getApplicationContext(), "Error in gallery pick.", Toast.LENGTH_LONG).show();
            this.activity.finish();
        }

        super.onPostExecute((Object) success);
    }
}
