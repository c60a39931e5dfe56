/*
 * Acts on the option picked in the chat background dialog, matching the clicked value against menu
 * item ids. Loading more backgrounds starts a BackgroundImageTask if the network is up. Choosing
 * an existing image opens the custom gallery once storage permission is held and storage is
 * mounted. Taking a photo asks the activity to open the camera once camera permission is held.
 */
package com.lantazo.messenger.chatsetting;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import com.lantazo.messenger.common.ToastUtils;
import com.lantazo.messenger.multimedia.CustomImageGalleryActivity;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.util.AppUtils;
import com.lantazo.util.NetworkUtils;
import com.lantazo.util.PermissionUtils;

/**
 * Handles the options of the chat background picker dialog.
 */
class ChatBackgroundDialogListener implements DialogInterface.OnClickListener {
  final SingleChatSettingsActivity settingsActivity;

  ChatBackgroundDialogListener(SingleChatSettingsActivity settingsActivity) {
    this.settingsActivity = settingsActivity;
  }


  @Override
  public void onClick(DialogInterface dialogInterface, int i) {
    switch (i) {
      case R.id.item_more_background:
        if (!NetworkUtils.isNetworkAvailable(App.getAppContext())) {
          ToastUtils.showToastResource(App.getAppContext(), R.string.check_network);
        } else {
          // From Honeycomb on, execute() runs tasks one at a time on a serial executor, so the
          // thread pool is asked for explicitly; earlier releases lack executeOnExecutor.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new BackgroundImageTask(settingsActivity)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
          } else {
            new BackgroundImageTask(settingsActivity)
                .execute();
          }
        }
        break;
      case R.id.item_choose_existing:
        if (!PermissionUtils.hasStoragePermission(settingsActivity)) {
          // This only requests the permission and does not open the gallery on this tap; the
          // answer, under request code 5, goes to the activity's onRequestPermissionsResult.
          ActivityCompat.requestPermissions(settingsActivity, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, 5);
        } else if (AppUtils.isExternalStorageMounted()) {
          Intent intent = new Intent(settingsActivity, CustomImageGalleryActivity.class);
          // 1115 is used both as the clssId extra and as the request code, so the activity's
          // onActivityResult receives the pick under 1115.
          intent.putExtra("friendId", settingsActivity.friendId);
          intent.putExtra("clssId", 1115);
          settingsActivity.startActivityForResult(intent, 1115);
          settingsActivity.overridePendingTransition(R.anim.slide_in_right_activity,
              R.anim.slide_out_left_activity);

        } else {
          ToastUtils.showToast(App.getAppContext(), App.getAppContext().getResources().getString(R.string.memory_card_need));
        }

        break;
      case R.id.item_take_photo:
        if (!PermissionUtils.hasCameraPermission(settingsActivity)) {
          // This requests camera permission under request code 2; the camera is not opened on this
          // tap.
          ActivityCompat.requestPermissions(settingsActivity, new String[]{android.Manifest.permission.CAMERA}, 2);
        } else {
          settingsActivity.openCameraForBackground();
        }

        break;
    }
  }
}
