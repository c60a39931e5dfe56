/*
 * Handles a choice in the profile image popup: take a photo, pick from the gallery, view the
 * current image or delete it. Camera and gallery both start an activity for result with request
 * code 3, so their results reach the same handler. Each choice ends by dismissing the popup,
 * except a denied permission, which returns early and leaves the popup open.
 */
package com.lantazo.ringlite;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.lantazo.contacts.db.UserSession;
import com.lantazo.util.Logger;
import com.lantazo.util.ThemeConstants;

import java.io.File;

class ProfileImagePickerClickListener implements View.OnClickListener {

	final ProfileActivity activity;
	final int position;
	final PopupWindow popup;

	ProfileImagePickerClickListener(ProfileActivity activity, int position, PopupWindow popup) {
		this.activity = activity;
		this.position = position;
		this.popup = popup;
	}

	@Override
	public void onClick(View view) {
		File tempFile = null;
		int id = view.getId();
		switch (id) {

		case R.id.camera:
			// Permission is only checked here, not requested. If it is denied, a toast is shown.
			if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
				Toast.makeText(activity, R.string.camera_permission, Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			try {
				tempFile = activity.createImageFile();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			// If createImageFile threw, no camera is started, but the popup still closes.
			if (tempFile != null) {
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
				activity.startActivityForResult(intent, 3);
			}
			break;
		case R.id.gallery:
			if (ContextCompat.checkSelfPermission(activity,
					Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
				Toast.makeText(activity, R.string.external_storage_permission, Toast.LENGTH_SHORT).show();
				return;
			}
			intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			activity.startActivityForResult(intent, 3);
			break;

		case R.id.ViewImage:
			// A self image opens the session user's crop URL with profile_img as the shared
			// element. Any other type opens the cover URL with the placeholder view.
			if (activity.imageType == ThemeConstants.SELF_IMAGE_TYPE) {
				SingleImageViewActivity.startWithTransition(activity, activity.imageType, UserSession.getInstance(App.getAppContext()).getUserProfile().getProfileCropUrl(),
						activity.findViewById(R.id.profile_img));
			} else {
				SingleImageViewActivity.startWithTransition(activity, activity.imageType, UserSession.getInstance(App.getAppContext()).getUserProfile().getCoverImageUrl(),
						activity.findViewById(R.id.placeholder));
			}
			break;
		case R.id.DeleteImage:
			Logger.debug("pressed", "preddeeeeeeeeeed");
			try {
				// Any failure while deleting is printed, and the popup still closes.
				activity.deleteImage(position);
			} catch (Exception e2) {
				e2.printStackTrace();
			}

			break;
		}
		popup.dismiss();
	}
}
