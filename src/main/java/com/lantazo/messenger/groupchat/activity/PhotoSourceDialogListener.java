/*
 * Handles the choice made in the group photo or background source dialog. The background item
 * starts an image task only when backgroundMode is 0. The gallery item needs storage permission
 * and mounted external storage, then opens the gallery with a request code chosen by
 * backgroundMode. The camera item needs camera permission. A missing permission is requested and
 * the chosen action stops there.
 */
package com.lantazo.messenger.groupchat.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;

import com.lantazo.messenger.common.ToastUtils;
import com.lantazo.messenger.multimedia.CustomImageGalleryActivity;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.util.AppUtils;
import com.lantazo.util.PermissionUtils;

class PhotoSourceDialogListener
implements DialogInterface.OnClickListener {
    final GroupChatSettingsActivity activity;

    PhotoSourceDialogListener(GroupChatSettingsActivity groupChatSettingsActivity) {
        this.activity = groupChatSettingsActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int n2) {
        switch (n2) {
            case R.id.item_more_background: {
                // In any other mode this item does nothing.
                if (GroupChatSettingsActivity.backgroundMode == 0) {
                    // From API 11 on, the task runs on the shared thread pool rather than waiting
                    // behind other AsyncTasks.
                    if (Build.VERSION.SDK_INT >= 11) {
                        new GroupChatSettingsBgImageTask(this.activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                        break;
                    }
                    new GroupChatSettingsBgImageTask(this.activity).execute(new Void[0]);
                }
                break;
            }
            case R.id.item_choose_existing: {
                if (!PermissionUtils.hasStoragePermission(this.activity)) {
                    // Request code 5 comes back to the activity's permission result callback.
                    android.support.v4.app.ActivityCompat.requestPermissions(this.activity, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 5);
                    break;
                }
                if (AppUtils.isExternalStorageMounted()) {
                    Intent intent = new Intent(this.activity, CustomImageGalleryActivity.class);
                    // The gallery is given the group's thread id under the friendId key.
                    intent.putExtra("friendId", this.activity.threadId);
                    // Mode 0 uses 1115 and any other mode uses 1117, both as the clssId extra and
                    // as the request code, so the result returns with the matching code.
                    if (GroupChatSettingsActivity.backgroundMode == 0) {
                        intent.putExtra("clssId", 1115);
                        this.activity.startActivityForResult(intent, 1115);
                    } else {
                        intent.putExtra("clssId", 1117);
                        this.activity.startActivityForResult(intent, 1117);
                    }
                    this.activity.overridePendingTransition(R.anim.slide_in_right_activity, R.anim.slide_out_left_activity);
                    break;
                }
                // Without mounted external storage, a toast asks for a memory card.
                ToastUtils.showToast(App.getInstance(), App.getInstance().getResources().getString(R.string.memory_card_need));
                break;
            }
            case R.id.item_take_photo: {
                if (!PermissionUtils.hasCameraPermission(this.activity)) {
                    // Request code 2 comes back to the activity's permission result callback.
                    android.support.v4.app.ActivityCompat.requestPermissions(this.activity, new String[]{"android.permission.CAMERA"}, 2);
                    break;
                }
                this.activity.openCamera();
                break;
            }
            default:
                break;
        }
    }
}
