/*
 * Hosts the camera screen: a CameraPreview in previewFrame, a zoom bar, and buttons for switching
 * camera, flash, photo or video mode, and capture. The accelerometer keeps `orientation` current,
 * and each capture passes it on. A photo reaches onPictureTaken and startImageSave, then runs on a
 * worker thread in saveImage, which posts ProgressHider to the UI thread and calls onMediaSaved. A
 * finished recording reaches onVideoSaved. Both paths end in mediaListener.onVideoRecorded with
 * code 111 for photos and 222 for video, so configure must run before any capture completes.
 */
package com.lantazo.messenger.multimedia.camera;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lantazo.photosortr.GalleryHelper;
import com.lantazo.messenger.chat2.MediaHelper;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.util.ActivityTracker;
import com.lantazo.util.Logger;
import com.lantazo.voicesdk.CallProperty;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The fragment that holds the camera UI; preview, record button, front/back
 * switch etc.
 *
 */
public class CameraFragment extends Fragment implements SensorEventListener,
        View.OnClickListener, View.OnTouchListener, CameraCallback, RecordedVideoListener, RecordingSavedListener {
    /**
     * Registered in onCreateView and unregistered in onDestroy.
     */
    private SensorManager sensorManager;
    private Sensor accelerometer;
    /**
     * Null until the first accelerometer event arrives, so a capture made before then passes null.
     */
    public Orientation orientation;

    /**
     * Set by configure; the value 2 makes onPictureTaken send -1 as the time for photos.
     */
    int callingFrom;
    /**
     * Set by configure, replaced with the recording length in seconds by onVideoSaved, and passed
     * as the time argument to mediaListener.
     */
    int secretTime;
    /**
     * Stays 0 until a video is saved; onMediaSaved passes it for photos too.
     */
    int durationSeconds;

    CameraPreview cameraController;
    /**
     * Receives every saved photo and video; it is set only through configure.
     */
    RecordedVideoListener mediaListener;

    FrameLayout previewFrame;

    ImageButton switchCameraButton;
    ImageButton flashButton;
    Button photoSelectButton;
    Button videoSelectButton;
    Button captureButton;

    TextView recordingTimeView;

    RelativeLayout previewContainer;
    SeekBar zoomSeekBar;

    ViewSlideAnimator slideAnimator;
    VideoRecorder recorder;

    /**
     * True from the tap that creates a VideoRecorder until onVideoSaved or resetState.
     */
    boolean isRecording = false;
    /**
     * Stops repeated takePicture calls; only resetState clears it, so one photo is taken per
     * resume.
     */
    boolean captureInProgress = false;
    int angle;

    private boolean photoMode = true;
    /**
     * Flipped on every capture tap in video mode, so it alternates no matter which branch ran.
     */
    private boolean isPaused = false;
    private boolean videoMode = false;

    private SeekBarListener seekBarListener = new SeekBarListener(this);
    ProgressBar progressBar;

    /**
     * Written by startImageSave on the UI thread and read later by ImageSaver on its worker
     * thread.
     */
    File outputFile = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.camera_video_fragment, container,
                false);
        sensorManager = (SensorManager) getActivity().getSystemService(
                Context.SENSOR_SERVICE);
        accelerometer = sensorManager
                .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Registering here means orientation updates begin as soon as the view exists, and they
        // continue until onDestroy.
        sensorManager.registerListener(this, accelerometer,
                SensorManager.SENSOR_DELAY_NORMAL);

        previewFrame = (FrameLayout) mView.findViewById(R.id.surface_view);
        slideAnimator = new ViewSlideAnimator();

        switchCameraButton = (ImageButton) mView.findViewById(R.id.switch_camera);
        progressBar = (ProgressBar) mView.findViewById(R.id.pb);
        flashButton = (ImageButton) mView.findViewById(R.id.flash_btn);
        photoSelectButton = (Button) mView.findViewById(R.id.photo_select_btn);
        videoSelectButton = (Button) mView.findViewById(R.id.video_select_btn);

        captureButton = (Button) mView.findViewById(R.id.captured_btn);

        recordingTimeView = (TextView) mView
                .findViewById(R.id.video_recording_time);
        previewContainer = (RelativeLayout) mView
                .findViewById(R.id.seekbar_layout);
        zoomSeekBar = (SeekBar) mView.findViewById(R.id.verticalSeekbar);

        // Has to follow the findViewById calls above, because setupCamera uses zoomSeekBar and
        // previewFrame.
        setupCamera();

        switchCameraButton.setOnClickListener(this);
        flashButton.setOnClickListener(this);
        photoSelectButton.setOnClickListener(this);
        videoSelectButton.setOnClickListener(this);
        captureButton.setOnClickListener(this);

        return mView;
    }

    public void configure(int callingFrom, int secretTime,
                          RecordedVideoListener mediaListener) {
        this.callingFrom = callingFrom;
        this.secretTime = secretTime;
        this.mediaListener = mediaListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.switch_camera:
                // The flag is flipped first so that updateFlashVisibility and openCamera both see
                // the new camera.
                cameraController.setFrontCamera(!cameraController.isFrontCamera());
                updateFlashVisibility();
                cameraController.openCamera(cameraController.isFrontCamera());
                break;

            case R.id.flash_btn:
                try {
                    // A throw from toggleFlashMode only shows a toast and the screen stays open.
                    this.updateFlashIcon(cameraController.toggleFlashMode());
                } catch (Exception ex) {
                    Toast.makeText(App.getAppContext(), "Unable to start flash", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.photo_select_btn:
                // Resets the two mode buttons to their normal position, because slideIn had
                // shifted them left for video mode.
                slideAnimator.slideOut(photoSelectButton, videoSelectButton);
                captureButton.setBackgroundResource(R.drawable.capture_btn_image_selector);
                recordingTimeView.setVisibility(View.GONE);
                // Dropping the recorder means resetState and onDestroy() no longer touch it.
                recorder = null;
                photoMode = true;
                videoMode = false;

                break;

            case R.id.video_select_btn:
                // Video mode is refused while CallProperty reports a connection, and the screen
                // stays in photo mode.
                if (CallProperty.getInstance().isConnected()) {
                    Toast.makeText(App.getAppContext(), R.string.another_media, Toast.LENGTH_LONG).show();
                    break;
                }
                this.photoMode = false;
                this.videoMode = true;
                slideAnimator.slideIn(videoSelectButton, photoSelectButton);
                captureButton.setBackgroundResource(R.drawable.capture_btn_play_video);
                recordingTimeView.setVisibility(View.VISIBLE);
                break;

            case R.id.captured_btn:
                try {
                    if (photoMode) {
                        // A second tap is ignored until resetState runs, even when the save fails.
                        if (!captureInProgress) {
                            captureInProgress = true;
                            cameraController.takePicture(cameraController.isFrontCamera(), orientation);
                        }
                    } else if (videoMode) {
                        // Trace: in the first tap, isPaused and isRecording are both false, so a
                        // recorder is created, the buttons are locked and isPaused becomes true.
                        // The second tap takes the isPaused branch, which only resets the icon and
                        // calls setViews again, and isPaused goes back to false. A third tap
                        // before onVideoSaved finds isRecording true and only changes the icon.
                        zoomSeekBar.setVisibility(View.GONE);
                        if (isPaused) {
                            Logger.debug("isVideoStarted", "1");
                            captureButton.setBackgroundResource(R.drawable.capture_btn_play_video);
                            recorder.setViews(captureButton, recordingTimeView);
                        } else {
                            Logger.debug("isVideoStarted", "2");
                            if (isRecording) {
                                Logger.debug("isVideoStarted", "4");
                                captureButton.setBackgroundResource(R.drawable.capture_btn_play_video);
                            } else {
                                captureButton.setBackgroundResource(R.drawable.capture_btn_pause_video);
                                Logger.debug("isVideoStarted", "3");
                                isRecording = true;
                                this.disableButtons();
                                recorder = new VideoRecorder(getActivity(), orientation,
                                        cameraController.getCamera(), cameraController, this);
                                recorder.setViews(captureButton, recordingTimeView);
                            }
                        }
                        isPaused = !isPaused;
                    }
                } catch (Exception ex) {
                    Toast.makeText(App.getAppContext(), App.getAppContext().getResources().getString(R.string.another_media), Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * videoSelectButton and captureButton stay clickable, so the user can still tap capture during
     * a recording.
     */
    private void disableButtons() {
        switchCameraButton.setClickable(false);
        flashButton.setClickable(false);
        photoSelectButton.setClickable(false);
    }

    private void enableButtons() {
        switchCameraButton.setClickable(true);
        flashButton.setClickable(true);
        photoSelectButton.setClickable(true);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
            return;
        }

        // Both x and y in (-3, 3) means Flat; otherwise the larger axis decides. For example, x=1,
        // y=9 gives PotraitUp, and x=-8, y=2 gives LandsacapeDown.
        if (event.values[0] < 3 && event.values[0] > -3 && event.values[1] < 3
                && event.values[1] > -3) {
            orientation = Orientation.Flat;
        } else if (Math.abs(event.values[1]) > Math.abs(event.values[0])) {
            if (event.values[1] < 0) {
                orientation = Orientation.PotraitDown;
            } else {
                orientation = Orientation.PotraitUp;
            }
        } else {
            if (event.values[0] < 0) {
                orientation = Orientation.LandsacapeDown;
            } else {
                orientation = Orientation.LandsacapeUp;
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        return false;
    }

    /**
     * The flash control is hidden for the front camera and shown for the back camera.
     */
    private void updateFlashVisibility() {
        if (cameraController.isFrontCamera()) {
            flashButton.setVisibility(View.GONE);
        } else {
            flashButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A mode other than these three leaves the current icon unchanged.
     */
    private void updateFlashIcon(FlashMode flashMode) {
        if (flashMode == FlashMode.On) {
            flashButton.setImageResource(R.drawable.camera_flash_on);
        } else if (flashMode == FlashMode.Off) {
            flashButton.setImageResource(R.drawable.camera_flash_off);
        } else if (flashMode == FlashMode.Auto) {
            flashButton.setImageResource(R.drawable.camera_flash_auto);
        }
    }

    @Override
    public void onPictureTaken(byte[] data) {
        // The -1 is set before the save, so onMediaSaved passes it as the time.
        if (callingFrom == 2) {
            secretTime = -1;
        }
        this.startImageSave(data);
    }

    /**
     * Runs on the ImageSaver thread, so UI work goes through runOnUiThread, and getActivity is
     * checked because the fragment may already be detached.
     */
    void saveImage(File file, byte[] data) {
        Point point = ActivityTracker.getScreenSize(getActivity());
        int sWidth = point.x;
        try {
            // Scales the image to the screen width and rotates it by the camera angle before
            // writing.
            data = GalleryHelper.scaleAndRotate(data, sWidth, cameraController.getAngle(), false);

            FileOutputStream outStream = new FileOutputStream(file);
            // The finally block closes the stream even when write throws.
            try {
                outStream.write(data);
            } finally {
                outStream.close();
            }

            if (getActivity() != null) {
                getActivity().runOnUiThread(new ProgressHider(this));
            }

            // Reached only after a successful write, and it runs on the worker thread.
            onMediaSaved(file.getAbsolutePath(), secretTime);

        } catch (OutOfMemoryError | IllegalAccessError | FileNotFoundException e) {
            onImageSaveFailed(e);
        } catch (IOException e) {
            onImageSaveFailed(e);
        } catch (Exception ignored) {
            onImageSaveFailed(ignored);
        }
    }

    private void onImageSaveFailed(Throwable t) {
        Logger.debug("saveImage", "Image could not be saved: " + t);
        if (getActivity() != null) {
            getActivity().runOnUiThread(new ProgressHider(this));
        }
    }

    /**
     * Shows the progress bar on the calling thread and names the file Image plus the current
     * timestamp with a .jpg extension in the images media directory. It then hands the bytes to a
     * new thread.
     */
    private void startImageSave(final byte[] data) {
        progressBar.setVisibility(View.VISIBLE);
        outputFile = new File(MediaHelper.getMediaDir("/exampleapp_images") + "/Image" + MediaHelper.getCurrentTimestamp() + ".jpg");
        if (outputFile != null) {
            new Thread(new ImageSaver(this, data)).start();
        }
    }

    @Override
    public void onVideoSaved(File file, long time) {
        isRecording = false;
        secretTime = (int) time / 1000;
        durationSeconds = secretTime;
        mediaListener.onVideoRecorded(file.getAbsolutePath(), secretTime,
                222, durationSeconds);
        enableButtons();
    }

    /**
     * photoMode decides the code: 111 for a photo and 222 otherwise.
     */
    public void onMediaSaved(String filePath, int time) {
        if (photoMode) {
            mediaListener.onVideoRecorded(filePath, time,
                    111, durationSeconds);
        } else {
            mediaListener.onVideoRecorded(filePath, time,
                    222, durationSeconds);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        // A recording is stopped only while one is still active, so a destroyed screen does not
        // leave the recorder running.
        if (recorder != null && isRecording) {
            recorder.stopRecording();
        }
    }

    /**
     * Left empty; the fragment forwards media to mediaListener and does not handle this callback
     * itself.
     */
    @Override
    public void onVideoRecorded(String filePath, int time, int camId, int duration) {

    }

    /**
     * The host activity calls this from onPause and onBackPressed.
     */
    public void releaseCamera() {
        if (recorder != null) {
            recorder.releaseRecorder();
        }
        cameraController.releaseCamera();
    }

    public void setupCamera() {
        // This fragment is passed in as the preview's callback, and the preview is attached inside
        // previewFrame.
        cameraController = new CameraPreview(this);
        zoomSeekBar.setOnSeekBarChangeListener(seekBarListener);
        previewFrame.addView(cameraController);
        angle = cameraController.getAngle();
        zoomSeekBar.setVisibility(View.VISIBLE);
    }

    /**
     * Runs from the activity's onResume and clears all capture flags. The video UI is restored
     * only when a recorder exists, which photo select prevents by setting recorder to null.
     */
    public void resetState() {
        isPaused = false;
        captureInProgress = false;
        isRecording = false;
        if (recorder != null) {
            enableButtons();
            slideAnimator.slideIn(videoSelectButton, photoSelectButton);
            captureButton.setBackgroundResource(R.drawable.capture_btn_play_video);
            recordingTimeView.setVisibility(View.VISIBLE);
            recordingTimeView.setText("00:00");
        }
    }

    @Override
    public void onCameraError() {
        new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.camera_error_title))
                .setMessage(getString(R.string.camera_error_text))
                .setPositiveButton(
                        android.R.string.yes,
                        new ExitDialogListener(this)).setIcon(
                android.R.drawable.ic_dialog_alert).show();
    }
}
