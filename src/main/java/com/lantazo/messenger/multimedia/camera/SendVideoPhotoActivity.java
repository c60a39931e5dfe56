/*
 * Hosts CameraFragment and passes it the intent's CallingFrom and CHAT_TIMEOUT_VALUE values, with
 * this activity as the media listener. Each captured file is sent on to ChatImagePickerActivity
 * with request code 1112, and a non-cancelled result with data is returned as RESULT_OK before
 * this activity finishes. A cancelled result finishes the activity too. onResume resets the
 * fragment's capture state, while onPause and back press release the camera.
 */
package com.lantazo.messenger.multimedia.camera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.lantazo.messenger.multimedia.ChatImagePickerActivity;
import com.lantazo.photosortr.GalleryHelper;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.util.ActivityTracker;
import com.lantazo.util.Logger;

import java.util.ArrayList;

public class SendVideoPhotoActivity extends FragmentActivity implements RecordedVideoListener {

    private CameraFragment cameraFragment;

    long friendId;
    int callingFrom;
    int secretTime;
    String friendName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityTracker.register(this);
        setContentView(R.layout.chat_camera_layout);
        // The starting intent must carry extras, because getExtras() is used without a check; a
        // missing "CallingFrom" or "CHAT_TIMEOUT_VALUE" reads as 0.
        callingFrom = getIntent().getExtras().getInt("CallingFrom");

        if (getIntent().hasExtra("friendId"))
            friendId = getIntent().getExtras().getLong("friendId");
        if (getIntent().hasExtra("friend_name"))
            friendName = getIntent().getExtras().getString("friend_name");

        secretTime = getIntent().getExtras().getInt("CHAT_TIMEOUT_VALUE");
        // Reuses a fragment that the manager restored after recreation, so a second copy is not
        // added. configure runs on both paths so the fragment reports to this activity instance.
        Fragment restored = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        cameraFragment = restored instanceof CameraFragment ? (CameraFragment) restored : (CameraFragment) createCameraFragment();
        cameraFragment.configure(callingFrom, secretTime, this);
        if (restored != cameraFragment)
            showFragment(cameraFragment, false);
    }

    /**
     * True removes the fragment and false adds it to content_frame, and the transaction is
     * committed at once.
     */
    public void showFragment(Fragment fragment, Boolean addToBackStack) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (addToBackStack) {
            ft.remove(fragment);
        } else {
            ft.add(R.id.content_frame, fragment);
        }
        ft.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        cameraFragment.resetState();
    }

    @Override
    protected void onPause() {
        super.onPause();
        cameraFragment.releaseCamera();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        cameraFragment.releaseCamera();
    }

    /**
     * Create the camera fragment.
     */
    private Fragment createCameraFragment() {
        CameraFragment mFragment = new CameraFragment();
        return mFragment;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Any result other than cancel is acted on only for request 1112 with data; other results
        // leave the activity open.
        if (resultCode != Activity.RESULT_CANCELED) {
            if (requestCode == 1112 && intent != null) {
                this.overridePendingTransition(R.anim.slide_in_left_activity, R.anim.slide_out_right_activity);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        } else {
            Logger.debug("onActivityResult","onactivity result 2 :requestCode " + requestCode + ":resultCode : " + resultCode);
            finish();

        }
    }

    @Override
    public void onVideoRecorded(String filePath, int time, int camId, int mediaDuration) {

        ArrayList<String> imgPaths = new ArrayList<>();
        GalleryHelper.scanFile(App.getAppContext(), filePath);
        imgPaths.add(filePath);
        ArrayList<String> imgPaths_selected = new ArrayList<>();
        imgPaths_selected.add(filePath);
        Intent intent = new Intent(SendVideoPhotoActivity.this, ChatImagePickerActivity.class);
        intent.putExtra("imgPaths", imgPaths);
        intent.putExtra("record_time", mediaDuration);
        intent.putExtra("imgPaths_selected", imgPaths_selected);
        intent.putExtra("RING_IMAGE_INDICATOR", filePath);
        intent.putExtra("friend_name", friendName);
        if (camId == 111) {
            if (callingFrom == 1) {
                intent.putExtra("isComesFromFriendChat", true);
                intent.putExtra("friendId", friendId);
                intent.putExtra("CHAT_TIMEOUT_VALUE", secretTime);
            } else if (callingFrom == 3) {
                intent.putExtra("isComesFromFriendChat", false);
                intent.putExtra("friendId", friendId);
                intent.putExtra("CHAT_TIMEOUT_VALUE", secretTime);
                intent.putExtra("CallingFrom", 3);
            }
            startActivityForResult(intent, 1112);
        } else {
            intent.putExtra("RING_IMAGE_VEDIO_INDICATOR", true);
            if (callingFrom == 1) {
                intent.putExtra("isComesFromFriendChat", true);
                intent.putExtra("friendId", friendId);
                intent.putExtra("CHAT_TIMEOUT_VALUE", time);
            } else if (callingFrom == 3) {
                intent.putExtra("isComesFromFriendChat", false);
                intent.putExtra("friendId", friendId);
                intent.putExtra("CHAT_TIMEOUT_VALUE", time);
                intent.putExtra("CallingFrom", 3);
            }
            startActivityForResult(intent, 1112);
        }
    }
}
