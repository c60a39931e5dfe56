/*
 * Handles taps in the image popup menu, chosen by the tapped view's id. Gallery and camera each
 * check a runtime permission first, showing a short toast and returning on denial, and otherwise
 * start an activity for result on the owner fragment. View opens the session user's image at full
 * size, and delete asks the fragment to confirm removal.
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

import java.io.File;

/**
 * Handles the image popup's items; position goes to showRemoveImageDialog, and the popup closes after
 * any item that does not return early.
 */
class ImagePickerMenuClickListener implements View.OnClickListener{
    /**
     * Fragment that starts the activities and supplies imageSource, profilePhoto and coverPhoto.
     */
    final ProfileSettingsFragment  owner;
    /**
     * 0 selects the profile photo in the view item; any other value selects the cover.
     */
    final int position;
    final PopupWindow popup;
    ImagePickerMenuClickListener(ProfileSettingsFragment owner, int position, PopupWindow popup)
    {
       this.owner=owner;
       this.position=position;
       this.popup=popup;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.gallery:
                // Only PERMISSION_DENIED stops the pick; the toast explains which permission is
                // needed.
                if(ContextCompat.checkSelfPermission(owner.getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                    Toast.makeText(owner.getActivity(), R.string.external_storage_permission, Toast.LENGTH_SHORT).show();
                    return;
                }

                Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // Gallery and camera both use request code 3, so the fragment's result handling
                // receives either one under the same code.
                owner.startActivityForResult(galleryIntent, 3);
                break;
            case R.id.camera:
                if(ContextCompat.checkSelfPermission(owner.getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED)
                {
                    Toast.makeText(owner.getActivity(), R.string.camera_permission, Toast.LENGTH_SHORT).show();
                    return;
                }

                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // If createImageFile throws, the exception is printed and photoFile stays null, so
                // no camera activity starts.
                File photoFile = null;
                try {
                    photoFile = owner.createImageFile();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (photoFile != null) {
                    // The file URI goes into EXTRA_OUTPUT, so the camera app writes the captured
                    // image to that file.
                    Uri uri = Uri.fromFile(photoFile);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    owner.startActivityForResult(intent, 3);
                }
                break;

            case R.id.ViewImage:
                // The session user's own photo crop (position 0) or cover, shown full size.
                com.lantazo.model.Profile own = com.lantazo.contacts.db.UserSession.getInstance(owner.getActivity()).getProfile();
                // The matching view, profilePhoto or coverPhoto, is passed alongside the URL as
                // the transition source.
                SingleImageViewActivity.startWithTransition(owner.getActivity(), owner.imageSource,
                        position == 0 ? own.getProfileCropUrl() : own.getCoverImageUrl(), position == 0 ? owner.profilePhoto : owner.coverPhoto);
                break;

            case R.id.DeleteImage:

                com.lantazo.util.Logger.debug("pressed", "preddeeeeeeeeeed");
                try {
                    // Any exception while setting up the removal dialog is printed and swallowed.
                    owner.showRemoveImageDialog(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        popup.dismiss();
    }
}
