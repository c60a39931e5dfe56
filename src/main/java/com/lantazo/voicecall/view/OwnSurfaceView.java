/*
 * Shows the local camera preview and hands each preview frame to PreviewFrameSender. Creating the
 * surface starts a CameraStarter thread that sets previewReady and opens the camera. openCamera
 * and closeCamera are synchronized on the view, so that thread, the restart thread and other
 * callers cannot interleave opening and closing. Opening chooses the widest frame-rate range,
 * chooses a preview size through getOptimalResolution (which also records size bounds in CallUtils
 * and ChatBackgroundPrefs), and reports the resolution to VoiceChat. The needRestartCamera
 * preference decides whether a reopen keeps the current size. Destroying the surface clears it and
 * releases the camera.
 */
package com.lantazo.voicecall.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.util.AttributeSet;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.lantazo.ringlite.App;
import com.lantazo.util.ChatBackgroundPrefs;
import com.lantazo.util.Logger;
import com.lantazo.voicecall.CallState;
import com.lantazo.voicecall.media.RenderListener;
import com.lantazo.voicecall.session.CallUtils;
import com.lantazo.voicesdk.VoiceChat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OwnSurfaceView extends SurfaceView implements SurfaceHolder.Callback
{
	/**
	 * Volatile because it is opened on worker threads and read from surface callbacks on the UI
	 * thread.
	 */
	private volatile Camera camera;
	
	public static String TAG = OwnSurfaceView.class.getSimpleName();

	public final int slot1 = 1;
	public final int slot2 = 2;
	public final int slot3 = 3;
	public final int slot4 = 4;
	public final int slot5 = 5;
	public final int slot6 = 6;
	public final int slot7 = 7;
	public final int slot8 = 8;

	private int cameraId;

	public static String videoLogTag = "VideosendreceiveLogger";
	public static String cameraLogTag = "VIdeoCameraRelatedLogger";
	
	/**
	 * Set by CameraStarter and cleared in surfaceDestroyed. openCamera only opens while it is
	 * true.
	 */
	boolean previewReady = false;
	private long videoSessionId;
	private boolean videoStarted = false;
	private RenderListener errorListener;
	boolean sendingVideo;


	/**
	 * Steps to the next camera index and wraps at the number of cameras. It falls back to 0 when
	 * the device reports no cameras.
	 */
	private int advanceCameraId() {
		if (Camera.getNumberOfCameras() > 0) {
			cameraId = (cameraId + 1) % Camera.getNumberOfCameras();
		} else {
			cameraId = 0;
		}

		return cameraId;
	}

	@SuppressLint("NewApi")
	public OwnSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
		getHolder().setFormat(PixelFormat.TRANSLUCENT);
		getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		// cameraId starts at 0, so with two cameras this selects index 1, and with one camera it
		// stays at 0.
		advanceCameraId();
	}

	/**
	 * Created once per view and reattached on each openCamera, so frames keep flowing after a
	 * switch or restart.
	 */
	Camera.PreviewCallback previewCallback = new PreviewFrameSender(this);

	OrientationEventListener orientationListener;

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Cleared first, so a later openCamera call does nothing until the surface is created
		// again.
		previewReady = false;
		// Resetting the flag makes the next open choose the preview size afresh instead of reusing
		// the current one.
		ChatBackgroundPrefs.saveNeedRestartCamera(false);
		closeCamera();
		clearPreview();
		try {
			if (orientationListener != null) {
				orientationListener.disable();
				orientationListener = null;
			}
		} catch (Exception e) {
		}
		Logger.debug(cameraLogTag, "surfaceDestroyed");
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

		Logger.debug(cameraLogTag, "surfaceChanged");
		// Reapplies the display rotation to an open camera. It returns early when the camera is
		// not open yet.
		updateDisplayOrientation();

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

		// The camera is opened off the UI thread. CameraStarter sets previewReady before calling
		// openCamera.
		new Thread(new CameraStarter(this)).start();
		requestLayout();
	}

	/**
	 * Must be called with the camera open; openCamera calls it. An empty size list throws here,
	 * and openCamera's catch reports that as a camera error.
	 */
	@SuppressLint("NewApi")
	public Camera.Size getOptimalResolution() {

		List<Camera.Size> supportedSizes = new ArrayList<Camera.Size>(camera
				.getParameters().getSupportedPreviewSizes());
		Collections.sort(supportedSizes, new PreviewSizeComparator(this));

		int minHeight = 352;
		int maxHeight = 640;

		Camera.Size optimalSize = supportedSizes.get(0);

		// Becomes 1 once the larger bound is found. Only sizes visited after that can become the
		// smaller bound.
		int fl = 0;

		for (Camera.Size size : supportedSizes) {
			// the size returned is the last one visited
			optimalSize = size;

			Logger.debug(cameraLogTag, size.width + " X " + size.height);

			// The first size in sorted order whose width is at most 640 becomes the larger bound.
			// A later size with width at most 352 becomes the smaller bound and ends the loop. For
			// example, visiting 1280x720, 640x480 and 320x240 gives 640x480 and 320x240, and
			// 320x240 is returned.
			if (size.width <= maxHeight && fl == 0) {

				fl = 1;

				CallUtils.remoteVideoWidth = size.width;
				CallUtils.localVideoWidth = size.height;

				Logger.debug(cameraLogTag,
						" Maximum Resolution Found -maxWidth=="+CallUtils.remoteVideoWidth+" maxHeight =="+CallUtils.localVideoWidth);
			} else if (size.width <= minHeight && fl != 0) {
				CallUtils.encodeWidth = size.width;
				CallUtils.decodeWidth = size.height;

				Logger.debug(cameraLogTag,
						" Minimum Resolution Found -minWidth=="+CallUtils.encodeWidth+" minHeight =="+CallUtils.decodeWidth);

				break;
			}
		}

		// The first time, the sizes found are only stored. Later calls instead pass the stored
		// values and resolution code to VoiceChat.
		if (!ChatBackgroundPrefs.isResolutionStored()) {

			ChatBackgroundPrefs.saveMaxMinSize(CallUtils.remoteVideoWidth, CallUtils.localVideoWidth,
					CallUtils.encodeWidth, CallUtils.decodeWidth);
			Logger.debug(cameraLogTag, "Video Resolution Stored in Storage ");

		} else {

			Logger.debug(cameraLogTag, " setDeviceCapabilityResults "
					+ CallUtils.remoteVideoWidth +" "+ CallUtils.localVideoWidth+" "
					+ CallUtils.encodeWidth +" "+ CallUtils.decodeWidth);
			
			VoiceChat.getInstance().setDeviceCapabilityResults(
					ChatBackgroundPrefs.getResolutionCode(), ChatBackgroundPrefs.getMaxWidth(),
					ChatBackgroundPrefs.getMaxHeight(), ChatBackgroundPrefs.getMinWidth(),
					ChatBackgroundPrefs.getMinHeight());
		}
		Logger.debug(cameraLogTag, "Optimal Preview Size " + "maxW= "
				+ CallUtils.remoteVideoWidth + " maxH= " + CallUtils.localVideoWidth
				+ " minW =" + CallUtils.encodeWidth + " minH=" + CallUtils.decodeWidth);

		return optimalSize;
	}

	public void updateDisplayOrientation() {
		if (camera == null ) {
			Logger.debug(TAG, "Camera found NULL");
			return;
		}

		// Uses the usual preview-rotation rule. For a front camera the sum of sensor and screen
		// angles is mirrored. For example, a sensor orientation of 270 at a screen rotation of 90
		// gives (270+90)%360 = 0, then (360-0)%360 = 0. A back camera at 90 with no screen
		// rotation gives 90.
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(cameraId, info);
		WindowManager windowManager = (WindowManager)App.getAppContext().getSystemService(Context.WINDOW_SERVICE);
		int rotation = windowManager.getDefaultDisplay().getRotation();
		int degree = 0;

		switch (rotation) {
		case Surface.ROTATION_0:
			degree = 0;
			break;
		case Surface.ROTATION_90:
			degree = 90;
			break;
		case Surface.ROTATION_180:
			degree = 180;
			break;
		case Surface.ROTATION_270:
			degree = 270;
			break;
		}

		int result;
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			result = (info.orientation + degree) % 360;
			result = (360 - result) % 360; // compensate the mirror
		} else { // back-facing
			result = (info.orientation - degree + 360) % 360;
		}

		Logger.debug(TAG,"Result = " + result);
		
		// Only these three combinations set callDirection. Any other result leaves its previous
		// value.
		if (result == 90 && info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			CallUtils.callDirection = 2;
			Logger.debug(TAG,"Result = " + result + "  ORIENTATION_90_MIRRORED");
		} else if (result == 0 && info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
			CallUtils.callDirection = 1;
			Logger.debug(TAG,"Result = " + result + "  ORIENTATION_0_MIRRORED");
		} else if (result == 90 && info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
			CallUtils.callDirection = 1;
			Logger.debug(TAG,"Result = " + result + "  ORIENTATION_0_MIRRORED");
		}

		camera.setDisplayOrientation(result);

		Logger.debug(TAG,
				"setCameraDisplayOrientation start  rotation =" + rotation);
	}

	@SuppressLint("NewApi")
	public synchronized void openCamera() {
		if (previewReady && camera == null) {
			try {
				camera = Camera.open(cameraId);
				// Failures while attaching the preview display are logged, and setup continues
				// with the parameters.
				try {
					camera.setPreviewDisplay(getHolder());

						updateDisplayOrientation();

					camera.setPreviewCallback(previewCallback);
				} catch (IOException e) {

					Logger.debug(cameraLogTag, "openCamera==NoSuchMethodError  3");
				} catch (NullPointerException e) {

					Logger.debug(cameraLogTag, "openCamera==NoSuchMethodError  4");
				}

				Parameters params = camera.getParameters();

				List<int[]> range = params.getSupportedPreviewFpsRange();

				// For example, the ranges [15000,15000], [7000,30000] and [15000,30000] give
				// [15000,30000].
				int[] max = range.get(0);

				// highest max fps wins, ties go to the higher min fps
				for (int[] r : range)
					if (max[1] < r[1]
							|| max[1] == r[1]
							&& max[0] < r[0])
						max = r;

				params.setPreviewFpsRange(max[0], max[1]);

				Camera.Size size = getOptimalResolution();

				if (size != null) {

					// On a restart the flag is set, so the width and height already in CallUtils
					// are kept rather than replaced by the newly found size.
					if (!ChatBackgroundPrefs.isNeedRestartCamera()) {

						CallUtils.videoWidth = size.width;
						CallUtils.videoHeight = size.height;
					}

					params.setPreviewSize(CallUtils.videoWidth, CallUtils.videoHeight);
				}

				Logger.debug(cameraLogTag, " Selected Resulation: Width=="
						+ CallUtils.videoWidth + " : Height== "
						+ CallUtils.videoHeight + "  " + ChatBackgroundPrefs.isResolutionStored()
						+ " ==need restart camera=" + ChatBackgroundPrefs.isNeedRestartCamera());

				params.setRecordingHint(true);

				VoiceChat.getInstance().setVideoResolution(CallUtils.videoWidth, CallUtils.videoHeight);

				CallState.getInstance().setSpeakerOn(true);

				// Resends the start for the stored session on each open, so video resumes after a
				// camera switch or restart.
				if (videoStarted) {

					Logger.debug(cameraLogTag, "VideoStart Called for " + videoSessionId);

					VoiceChat.getInstance().VideoStart(videoSessionId);

				}

				// If the camera rejects the parameters, the failure is logged and the preview
				// starts with the camera's current settings.
				try {
					camera.setParameters(params);
				} catch (RuntimeException e) {
					Logger.debug(cameraLogTag, "openCamera==NoSuchMethodError  6");
				}
				// A failure anywhere above, including Camera.open throwing, lands in the catches
				// below. When Camera.open itself throws, camera stays null.
				camera.startPreview();

			} catch (NoSuchMethodError e) {

				// Any failure while opening tells the listener through onCameraError.
				if(errorListener != null){
					errorListener.onCameraError();
				}

				Logger.debug(cameraLogTag, "noSuchMethodError " + e);

				Logger.logException(cameraLogTag, e);

			} catch (Exception e) {

				if(errorListener != null){
					errorListener.onCameraError();
				}

				Logger.debug(cameraLogTag, "Exception " + e);

				Logger.logException(cameraLogTag, e);
				Logger.debug(cameraLogTag, "openCamera==NoSuchMethodError  10");
			}

		}
	}

	/**
	 * Acts only when the device reports exactly two cameras. It toggles between indexes 0 and 1,
	 * then reopens, which still requires previewReady. Exceptions are swallowed.
	 */
	public void switchCamera() {
		try {
			Logger.debug(cameraLogTag, "inside SwitchCamera  "
					+ Camera.getNumberOfCameras());

			if (Camera.getNumberOfCameras() == 2) {
				if (cameraId == 0) {
					cameraId = 1;
				} else {
					cameraId = 0;
				}

				closeCamera();

				openCamera();

				Logger.debug(cameraLogTag, " SwitchCamera Done ");

			}
		} catch (Exception e) {
		}

	}

	public void setSendingVideo(boolean sendingVideo, int from) {
		Logger.debug(TAG, "setStartSendingVideo called From =="+from+" value==="+sendingVideo);
		this.sendingVideo = sendingVideo;
	}

	/**
	 * Both values are used by the next openCamera to resend the video start.
	 */
	public void setVideoStart(boolean videoStarted, long videoCallId) {
		this.videoStarted = videoStarted;
		this.videoSessionId = videoCallId;
	}

	/**
	 * Closes the camera and sets the restart flag before starting the task, so the next openCamera
	 * keeps the current CallUtils size.
	 */
	public void restartCamera() {

		try {
			Logger.debug(cameraLogTag, "Camera Restarted ");
			Thread restartCamera;
			closeCamera();

			ChatBackgroundPrefs.saveNeedRestartCamera(true);

			restartCamera = new Thread(new SurfaceInitTask(this));
			restartCamera.start();

		} catch (Exception e) {
		}
	}

	public synchronized void closeCamera() {
		Logger.debug(cameraLogTag, "Closing Camera ");
			if (camera != null) {
				// The preview callback is detached before the preview stops, so no frame reaches
				// PreviewFrameSender after release. Nulling the field lets openCamera open again.
				camera.setPreviewCallback(null);
				camera.stopPreview();
				camera.release();
				camera = null;
				Logger.debug(cameraLogTag, "Camera closed Successfully  =="
						+ camera);
			}
		}

	public void clearPreview() {
		clearCanvas();
	}

	/**
	 * lockCanvas can fail or return null while the surface is unavailable. Errors are ignored, and
	 * the canvas is posted back only if it was locked.
	 */
	public void clearCanvas() {
		Canvas canvas = null;
		try {
			canvas = getHolder().lockCanvas();
			canvas.drawColor(Color.TRANSPARENT);
		} catch (Exception e) {
		} finally {
			if (canvas != null) {
				try {
					getHolder().unlockCanvasAndPost(canvas);
				} catch (Exception e) {
				}
			}
		}
	}
	
	public RenderListener getCameraErrorListener() {
		return errorListener;
	}

	/**
	 * This listener is told about failures in openCamera. When it is null, failures are only
	 * logged.
	 */
	public void setCameraErrorListener(RenderListener errorListener) {
		this.errorListener = errorListener;
	}

}
