/*
 * Background task that turns the gallery activity's selected paths into usable file paths while a
 * non-cancelable progress dialog is shown. onPreExecute creates the list and the dialog on the UI
 * thread, and doInBackground fills the list. onPostExecute then either opens
 * ChatImagePickerActivity in the chat case, or returns the lists as the activity's result and
 * finishes it. On failure it shows a toast and finishes the activity.
 */
package com.lantazo.messenger.multimedia;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.lantazo.messenger.customview.ImagePathResolver;
import com.lantazo.ringlite.App;
import com.lantazo.util.Logger;

import java.util.ArrayList;

class ImageLoadTask extends AsyncTask<Void, Void, Boolean> {
    ProgressDialog progressDialog;
    ArrayList<String> paths;
    final MultiGalleryViewActivity galleryActivity;

    ImageLoadTask(MultiGalleryViewActivity galleryActivity) { this.galleryActivity = galleryActivity; }


	@Override
	protected void onPreExecute() {
        Logger.debug(MultiGalleryViewActivity.TAG, "onPreExecute:");
        // The list is created here, before doInBackground runs, so the worker appends to an empty
        // list.
        paths = new ArrayList<>();
		progressDialog = new ProgressDialog(galleryActivity);
		progressDialog.setMessage("Getting Images");
		progressDialog.setCancelable(false);
		if(progressDialog!=null){
			progressDialog.show();
		}
	}

	@Override
	protected Boolean doInBackground(Void... Void) {
		
		// Reads the shared selection from the worker thread; a null list leaves isComplete false,
		// so onPostExecute takes the error branch.
		ArrayList<String> selectedImages = galleryActivity.selection.getPaths();
        boolean isComplete = false;
		if(selectedImages!=null){
			for (String path : selectedImages) {
                Logger.debug(MultiGalleryViewActivity.TAG, "doInBackground>>selectedImages:" + selectedImages);
                String tempPath= path;
                // Paths equal to the activity's indicator, and video files, are kept as they are.
                // Other images keep their path when isInitialPath says so, and are otherwise
                // passed through ImagePathResolver.resolve.
                if(!path.equals(galleryActivity.indicator)&&!MediaUtils.isVideoFile(path)) {
                    if (galleryActivity.isInitialPath(path))
                        tempPath = path;
                    else {
                        tempPath = ImagePathResolver.resolve(path);
                    }
                }
                Logger.debug(MultiGalleryViewActivity.TAG, "doInBackground>>tempPath:"+tempPath);
				// A null path is logged and not added. The returned flag is whatever the last path
				// set it to: resolved paths [null, ok] give true, [ok, null] give false, and an
				// empty list gives false.
				if(tempPath!=null) {
					paths.add(tempPath);
					isComplete = true;
				}else{
                    Logger.debug(MultiGalleryViewActivity.TAG, "error in " + path + " at " + selectedImages.indexOf(path));
					isComplete = false;
				}
			}
		}
		return isComplete;
	}
	protected void onPostExecute(Boolean result) {
        Logger.debug(MultiGalleryViewActivity.TAG, "onPostExecute:"+result);
		// Closes the dialog before this activity starts another one or finishes.
		if(progressDialog.isShowing())
			progressDialog.dismiss();
		if(result) {

            // Chat flow passes both the resolved paths and the raw selection, plus the indicator
            // and the friend name. Friend chat also adds friendId and the timeout, and the
            // picker's answer comes back to the activity's onActivityResult with request code
            // 1112.
            if (galleryActivity.fromChat) {
                Intent intent = new Intent(galleryActivity, ChatImagePickerActivity.class);
                intent.putExtra("imgPaths", paths);

                intent.putExtra("imgPaths_selected", galleryActivity.selection.getPaths());
                intent.putExtra("RING_IMAGE_INDICATOR", galleryActivity.indicator);
                intent.putExtra("friend_name", galleryActivity.friendName);
                if (galleryActivity.isFromFriendChat) {
                    intent.putExtra("isComesFromFriendChat", true);
                    intent.putExtra("friendId", galleryActivity.friendId);
                    intent.putExtra("CHAT_TIMEOUT_VALUE", galleryActivity.chatTimeout);
                }
                galleryActivity.startActivityForResult(intent, 1112);
            } else {
                // Non-chat flow returns the same two lists to the caller with RESULT_OK and closes
                // the gallery.
                Intent intent = new Intent();
                intent.putExtra("imgPaths", paths);
                intent.putExtra("imgPaths_selected", galleryActivity.selection.getPaths());
                galleryActivity.setResult(Activity.RESULT_OK, intent);
                galleryActivity.finish();
            }
		}else{
			// The application context keeps the toast on screen after the activity finishes on the
			// next line.
			Toast.makeText(App.getAppContext(), "Error in gallery pick.", Toast.LENGTH_LONG).show();
			galleryActivity.finish();
		}
		super.onPostExecute(result);
    }
}
