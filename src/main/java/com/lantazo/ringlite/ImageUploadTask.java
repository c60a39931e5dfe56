/*
 * Uploads a cropped image for the profile settings fragment off the main thread and reports the
 * outcome. onPreExecute shows an indeterminate, non-cancelable progress dialog. doInBackground
 * uploads using the fragment's crop fields, stores the server result in owner.profileData, then
 * sends a saved-image request. onPostExecute dismisses the dialog and shows a message. An empty
 * cropImagePath marks a delete, which changes the wording of the messages.
 */
package com.lantazo.ringlite;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.lantazo.authserver.AuthServerRequests;

public class ImageUploadTask extends AsyncTask<Void, Integer, Void> {
	 final ProfileSettingsFragment owner;

	public ImageUploadTask(ProfileSettingsFragment owner)
	{
	  this.owner=owner;
	}
	
	protected void onPreExecute() {
        super.onPreExecute();
        owner.progressDialog = ProgressDialog.show(owner.getActivity(), "", owner.getString(R.string.img_upload_dlog_strg), true, false);
    }

    protected Void doInBackground(Void... arg0) {
    	try
    	{
    	    // Any exception is printed and swallowed; if the upload throws, profileData keeps its
    	    // previous value and the saved-image request is skipped.
    	    owner.profileData = AuthServerRequests.uploadAndSaveImage(owner.imageSource, owner.cropImagePath, owner.cropStartX, owner.cropStartY, owner.cropWidth, owner.cropHeight, owner.mainImageWidth, owner.mainImageHeight);
			AuthServerRequests.sendSavedImageRequest(owner.profileData);
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
    	
		return null;
    }

    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        owner.progressDialog.dismiss();
        owner.progressDialog = null;

        // A null result or one with no label is reported as a failure; a labelled result is a
        // success, and for an upload the label itself becomes the message.
        if (owner.profileData == null) 
        {
	        if(owner.cropImagePath.equalsIgnoreCase(""))
	        {
		        owner.showMessage(owner.getString(R.string.delete_img_dlog_title), owner.getString(R.string.delete_img_fail_msg));
	        }
	        else
	        {
	        	owner.showMessage(owner.getString(R.string.upload_img_dlog_title), owner.getString(R.string.upload_img_fail_msg));
	        }
        }
        else if(owner.profileData.getLabel()!=null)
        {
        	if(owner.cropImagePath.equalsIgnoreCase(""))
	        {
                owner.showMessage(owner.getString(R.string.delete_img_dlog_title), owner.getString(R.string.delete_img_success_msg));
	        }
	        else
	        {
		        owner.showMessage(owner.getString(R.string.upload_img_dlog_title), owner.profileData.getLabel());
	        }
        }
        else
        {
	        if(owner.cropImagePath.equalsIgnoreCase(""))
	        {
		        owner.showMessage(owner.getString(R.string.delete_img_dlog_title), owner.getString(R.string.delete_img_fail_msg));
	        }
	        else
	        {
		        owner.showMessage(owner.getString(R.string.upload_img_dlog_title), owner.getString(R.string.upload_img_fail_msg));
	        }
        }
    }

}
