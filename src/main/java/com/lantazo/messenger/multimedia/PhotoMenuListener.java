/*
 * Handles the photo popup choices for one ChatImageDialogFragment item: save the file to the
 * gallery, share it through the system chooser, or forward the message via ChatForwardActivity.
 * The path comes from the item's getName(), and the message from mediaList at the same index.
 * Every click is reported as handled.
 */
package com.lantazo.messenger.multimedia;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.widget.Toast;

import com.lantazo.messenger.chat2.ChatConstants;
import com.lantazo.messenger.model.ChatMessage;
import com.lantazo.messenger.recent.ChatForwardActivity;
import com.lantazo.photosortr.GalleryHelper;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.util.PermissionUtils;

class PhotoMenuListener implements PopupMenu.OnMenuItemClickListener {
    final ChatImageDialogFragment fragment;
    /**
     * Path used by save and share. Forward uses mediaItem instead.
     */
    final String selectedPath;
    final ChatMessage mediaItem;

    PhotoMenuListener(ChatImageDialogFragment fragment, String selectedPath, ChatMessage mediaItem) {
        this.fragment = fragment;
        this.selectedPath = selectedPath;
        this.mediaItem = mediaItem;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.menu_photo_save:
                // When saveToGallery returns false, the already-saved message is shown rather than
                // an error.
                if (GalleryHelper.saveToGallery(this.selectedPath)) {
                    Toast.makeText(App.getAppContext(), App.getAppContext().getResources().getString(R.string.save_to_gallery), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(App.getAppContext(), App.getAppContext().getResources().getString(R.string.already_save_to_gallery), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.menu_photo_send_to:
                // Without storage permission, only the READ_EXTERNAL_STORAGE request with code 5
                // is made and nothing is shared, so the option must be chosen again after
                // granting. A null path also leaves the chooser closed.
                if (PermissionUtils.hasStoragePermission(this.fragment.getActivity())) {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    // The MIME type is always image/jpg, whatever the file's format.
                    share.setType("image/jpg");
                    if (this.selectedPath != null) {
                        try {
                            // insertImage adds the file to MediaStore, titled with the current
                            // millis. On any exception a toast is shown and no chooser opens.
                            Uri imageUri = Uri.parse(MediaStore.Images.Media.insertImage(this.fragment.getActivity().getContentResolver(), this.selectedPath, System.currentTimeMillis() + "", null));
                            share.putExtra(Intent.EXTRA_STREAM, imageUri);
                            this.fragment.startActivity(Intent.createChooser(share, this.fragment.getString(R.string.send_link_via)));
                        } catch (Exception e) {
                            Toast.makeText(App.getAppContext(), "Unable to share this image", Toast.LENGTH_SHORT).show();
                        }
                    }
                }else {
                    ActivityCompat.requestPermissions(fragment.getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},5);
                }
                break;
            case R.id.menu_photo_send_via_chat:
                // Starting from the fragment with 1130 sends the result to
                // ChatImageDialogFragment.onActivityResult, which passes it to
                // handleForwardResult.
                Intent forwardIntent = new Intent(App.getAppContext(), ChatForwardActivity.class);
                forwardIntent.putExtra(ChatConstants.chatTypeFromKey, ChatConstants.stateOne);
                forwardIntent.putExtra(ChatConstants.chatMessageDtoName, mediaItem);
                fragment.startActivityForResult(forwardIntent, 1130);
                break;
        }
        return true;
    }
}
