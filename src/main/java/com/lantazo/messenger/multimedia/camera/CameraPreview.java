/*
 * Shows a live camera preview on a SurfaceView, captures still pictures and exposes the open
 * camera through getCamera. When the surface reports its size, surfaceChanged opens the selected
 * camera. chooseSizes then picks preview and picture sizes, and applyParameters sends flash,
 * focus, format, sizes and display rotation to the camera. The view's height is then fitted to the
 * preview's aspect ratio. takePicture plays a shutter sound, and onPictureTaken stores the JPEG
 * with a rotation angle and passes it to the CameraCallback. Camera failures are caught and
 * reported through listener.onCameraError rather than thrown.
 */
package com.lantazo.messenger.multimedia.camera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.PreviewCallback;
import android.hardware.Camera.Size;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.lantazo.ringlite.App;
import com.lantazo.util.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressLint("NewApi")
public class CameraPreview extends SurfaceView implements PictureCallback, PreviewCallback, Callback
{
	private Camera																			camera						= null;
	/**
	 * Set by openCamera from the requested facing and read by VideoRecorder through getCamId to
	 * look up the sensor orientation.
	 */
	private int																				cameraId					= 1;																															// 0: back, 1: front
	protected List<Size>																	supportedPreviewSizes;
	protected Size																			previewSize;
	protected List<Size>																	supportedPictureSizes;
	protected Size																			pictureSize;

	private ArrayList<Size>																	previewSizeList				= new ArrayList<Size>();

	public byte[]																			pictureData;
	private Boolean																			ready						= true;

	/**
	 * Rotation in degrees chosen in onPictureTaken from the stored orientation and camera facing,
	 * and read through getAngle.
	 */
	private int																				captureAngle				= 0;
	private Orientation																		orientation;
	private Camera.Parameters																cameraParameters;
	/**
	 * applyParameters applies this to the back camera only, and toggleFlashMode cycles it.
	 */
	private FlashMode																		flashMode					= FlashMode.Auto;
	CameraCallback																			listener;

	private Boolean																			frontCamera					= false;
	Camera.CameraInfo																		cameraInfo;
	/**
	 * chooseSizes compares sizes with this using ==. Any exact 16:9 size, such as 1920x1080 or
	 * 1280x720, divides to the same double as 16d/9 and matches. 1280x768 does not.
	 */
	private double																			aspectRatio					= 16d / 9;

	/**
	 * Because the holder callback is registered here, the camera is first opened in
	 * surfaceChanged, once the surface exists.
	 */
	CameraPreview(CameraCallback listener)
	{
		super(App.getContext());
		this.listener = listener;
		this.getHolder().addCallback(this);
	}

	/**
	 * Opens the back (false) or front (true) camera and starts the preview on this view's holder,
	 * releasing any camera already held first.
	 */
	public void openCamera(Boolean frontCamera)
	{
		try
		{
			int numOfCameras = Camera.getNumberOfCameras();
			// A front request on a single-camera device opens nothing, and the current camera and
			// the frontCamera field stay as they are.
			if(frontCamera && numOfCameras ==1)
			{
				frontCamera = frontCamera?false:true;
			}
			else
			{
				this.frontCamera = frontCamera;
				if(camera != null)
				{
					releaseCamera();
				}
				if(frontCamera)
				{
					cameraId = 1;
				}
				else
				{
					cameraId = 0;
				}
				// The CameraInfo must be filled before applyParameters, which uses it for
				// setDisplayOrientation. chooseSizes runs before applyParameters so the chosen
				// sizes get applied, and the display is attached before startPreview.
				cameraInfo = new CameraInfo();
				Camera.getCameraInfo(cameraId, cameraInfo);
				camera = Camera.open(cameraId);
				chooseSizes();
				applyParameters();
				camera.setPreviewDisplay(this.getHolder());
				camera.startPreview();

			}

		}
		catch(RuntimeException | IOException r)
		{
			listener.onCameraError();
		}
		catch(Exception e)
		{
			listener.onCameraError();
		}

	}

	public void releaseCamera()
	{

		if(camera != null)
		{
			camera.setPreviewCallbackWithBuffer(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	/**
	 * Overlays flash, sizes, focus, NV21 format and JPEG quality 100 on the camera's current
	 * parameters, writes them back, then sets the display rotation. The Parameters object stays in
	 * cameraParameters, which setZoom and toggleFlashMode later change and write back.
	 */
	public void applyParameters()
	{
		try
		{
			cameraParameters = camera.getParameters();
			previewSizeList = (ArrayList<Size>) cameraParameters.getSupportedPreviewSizes();
			if(!frontCamera)
			{

				if(flashMode == FlashMode.Auto)
					cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);

				else if(flashMode == FlashMode.On)
					cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);

				else if(flashMode == FlashMode.Off)
					cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			}

			if(previewSize != null)
			{
				cameraParameters.setPreviewSize(previewSize.width, previewSize.height);
				cameraParameters.setPictureSize(pictureSize.width, pictureSize.height);
			}

			if(!frontCamera && cameraParameters != null)
			{
				List<String> focusModes = cameraParameters.getSupportedFocusModes();
				// Auto focus is set only if the camera lists it; otherwise the focus mode is left
				// unchanged.
				if(focusModes.size() > 0)
				{
					for(String mode : focusModes)
					{
						if(Parameters.FOCUS_MODE_AUTO.equals(mode))
						{
							cameraParameters.setFocusMode(Parameters.FOCUS_MODE_AUTO);
							break;
						}
					}
				}
			}

			cameraParameters.setPreviewFormat(ImageFormat.NV21);
			cameraParameters.setJpegQuality(100);
			camera.setParameters(cameraParameters);
			Logger.debug("ChatCameraSurfaceView", "setDisplayOrientation  " + getDisplayOrientation(cameraInfo));
			camera.setDisplayOrientation(getDisplayOrientation(cameraInfo));
		}
		catch(Exception e)
		{
			listener.onCameraError();
		}
	}

	/**
	 * Combines the sensor's mount angle with the screen rotation. For example, a back camera at 90
	 * with the screen at 90 gives (90 - 90 + 360) % 360 = 0. A front camera at 270 with the screen
	 * at 0 gives 270, then (360 - 270) % 360 = 90 to undo the mirror.
	 */
	private int getDisplayOrientation(android.hardware.Camera.CameraInfo info)
	{
		WindowManager wm = (WindowManager) App.getContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();

		int degrees = 0;
		switch(display.getRotation())
		{
			case Surface.ROTATION_0:
				degrees = 0;
				break; // Device is in its natural orientation
			case Surface.ROTATION_90:
				degrees = 90;
				break;
			case Surface.ROTATION_180:
				degrees = 180;
				break;
			case Surface.ROTATION_270:
				degrees = 270;
				break;
			default:
				degrees = 0;
				break;
		}

		int result;
		if(info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
		{
			result = (info.orientation + degrees) % 360;
			result = (360 - result) % 360; // compensate the mirror
		}
		else
		{ // back-facing
			result = (info.orientation - degrees + 360) % 360;
		}
		return result;
	}

	/**
	 * The orientation is stored for onPictureTaken. Only the JPEG callback is supplied, so the
	 * image arrives there.
	 */
	public void takePicture(Boolean flash, Orientation orientation)
	{
		this.orientation = orientation;
		this.frontCamera = flash;
		this.playShutterSound();
		camera.takePicture(null, null, this);

	}

	/**
	 * Plays the system click only when the notification stream is not muted, and releases the
	 * player once playback completes. If the sound cannot be loaded, create returns null and
	 * nothing plays.
	 */
	public void playShutterSound()
	{
		AudioManager manager = (AudioManager) App.getContext().getSystemService(Context.AUDIO_SERVICE);
		int vol = manager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
		if(vol != 0)
		{
			Log.i("volume", "" + vol);
			MediaPlayer player = MediaPlayer.create(App.getContext(), Uri.parse("file:///system/media/audio/ui/camera_click.ogg"));
			if(player != null)
			{
				player.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
				{
					@Override
					public void onCompletion(MediaPlayer mp)
					{
						mp.release();
					}
				});
				player.start();
			}
		}
	}

	/**
	 * Does nothing until applyParameters has stored parameters. Smooth zoom is tried first. If it
	 * throws, or is unsupported, setZoom is used only for levels 0 to maxLevel.
	 */
	public void setZoom(int level, SeekBar seekBar)
	{
		if(cameraParameters != null)
		{
			int maxLevel = cameraParameters.getMaxZoom();
			seekBar.setMax(maxLevel);

			if(this.camera != null)
			{

				if(cameraParameters.isSmoothZoomSupported())
				{
					try
					{
						camera.startSmoothZoom(level);
					}
					catch(RuntimeException itsez)
					{
						if(cameraParameters.isZoomSupported() && level >= 0 && level <= maxLevel)
						{
							cameraParameters.setZoom(level);
							camera.setParameters(cameraParameters);
						}
					}
				}
				else
				{
					if(cameraParameters.isZoomSupported() && level >= 0 && level <= maxLevel)
					{
						cameraParameters.setZoom(level);
						camera.setParameters(cameraParameters);
					}
				}
			}
		}
	}

	void switchCamera(Boolean flash)
	{
		openCamera(flash);
		if(camera != null)
			this.applyParameters();
		invalidate();
		refreshDrawableState();
	}

	/**
	 * Cycles On, Off, Auto, On, writes the new mode straight to the camera and returns it. This
	 * needs a held camera and the cameraParameters stored by applyParameters.
	 */
	FlashMode toggleFlashMode()
	{
		if(flashMode == FlashMode.On)
		{
			flashMode = FlashMode.Off;
			cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			camera.setParameters(cameraParameters);
		}
		else if(flashMode == FlashMode.Off)
		{
			flashMode = FlashMode.Auto;
			cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
			camera.setParameters(cameraParameters);
		}
		else if(flashMode == FlashMode.Auto)
		{
			flashMode = FlashMode.On;
			cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
			camera.setParameters(cameraParameters);
		}
		return flashMode;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		releaseCamera();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
	}

	/**
	 * Every size change reopens the camera with the stored facing and resizes the view. The lock
	 * keeps overlapping calls on this instance from running together.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
		synchronized(this){

		openCamera(frontCamera);
		chooseSizes();
		applyParameters();

		if(previewSize != null)
		{
			updateLayout(width, height);
		}
		}
	}

	/**
	 * Sorts both lists tallest first and takes the first exact 16:9 match. With no match, the
	 * preview falls back to the tallest size but the picture falls back to the shortest. For
	 * example, picture sizes 4000x3000, 2048x1536 and 640x480 give 640x480.
	 */
	void chooseSizes()
	{
		try
		{
			Camera.Parameters cameraParameters = camera.getParameters();

			supportedPreviewSizes = cameraParameters.getSupportedPreviewSizes();
			supportedPictureSizes = cameraParameters.getSupportedPictureSizes();
			Boolean foundPectureSize = false;
			Collections.sort(supportedPreviewSizes, new PreviewSizeComparator(this));
			for(Camera.Size size : supportedPreviewSizes)
				if(aspectRatio == (double) size.width / size.height)
				{
					previewSize = size;
					foundPectureSize = true;
					break;
				}
			if(!foundPectureSize)
				previewSize = supportedPreviewSizes.get(0);

			Collections.sort(supportedPictureSizes, new PictureSizeComparator(this));
			foundPectureSize = false;
			for(Camera.Size size : supportedPictureSizes)
				if(aspectRatio == (double) size.width / size.height)
				{
					pictureSize = size;
					foundPectureSize = true;
					break;
				}
			if(!foundPectureSize)
				pictureSize = supportedPictureSizes.get(supportedPictureSizes.size() - 1);
		}
		catch(Exception e)
		{
			listener.onCameraError();
		}
	}

	private void updateLayout(int width, int height)
	{
		Point displaySize = getDisplaySize();
		applyAspectLayout(previewSize, width, height);
		this.requestLayout();
	}

	private Point getDisplaySize()
	{
		WindowManager window = (WindowManager) App.getContext().getSystemService(Context.WINDOW_SERVICE);
		Point displaySize = new Point();
		window.getDefaultDisplay().getSize(displaySize);
		return displaySize;
	}

	/**
	 * Keeps the given width and sets the height to width times the camera's width/height ratio.
	 * For example, a 1920x1080 preview in a view 1080 pixels wide gets a height of 1920. The cast
	 * requires FrameLayout.LayoutParams.
	 */
	private void applyAspectLayout(Camera.Size cameraSize, int width, int height)
	{
		FrameLayout.LayoutParams layout = (FrameLayout.LayoutParams) this.getLayoutParams();

		// Calculate layout based on aspect ratio
		layout.height = (int) (((float) cameraSize.width / (float) cameraSize.height) * width);
		layout.width = width;
		this.setLayoutParams(layout);
	}

	/**
	 * Gives each frame's buffer back to the camera so it can be filled again.
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera)
	{
		@SuppressWarnings("unused")
		Parameters p = camera.getParameters();
		int previewFormat = previewSize.width;
		int bitsPerPixel = previewSize.height;
		camera.addCallbackBuffer(data);

	}

	/**
	 * Maps PotraitUp to 90, PotraitDown to 270, LandsacapeDown to 180 and anything else to 0. On
	 * the front camera both portrait cases give 270. The data is passed on unrotated, with the
	 * angle available through getAngle, and a null picture is ignored.
	 */
	@Override
	public void onPictureTaken(byte[] data, Camera camera)
	{
		if(data != null)
		{
			int angle = 0;
			pictureData = data;
			if(orientation == Orientation.PotraitUp)
				angle = 90;
			else if(orientation == Orientation.PotraitDown)
				angle = 270;

			if((orientation == Orientation.PotraitUp || orientation == Orientation.PotraitDown) && frontCamera)
				angle = 270;

			if(orientation == Orientation.LandsacapeDown)
				angle = 180;
			pictureData = data;
			this.captureAngle = angle;
			Logger.debug("IMAGE_CRASH", "angle at capture:"+captureAngle+":orientation:"+orientation);
			listener.onPictureTaken(data);
		}
	}

	public byte[] getPictureCapturedData()
	{
		return this.pictureData;
	}

	public boolean isFrontCamera()
	{
		return frontCamera;
	}

	public int getCamId()
	{
		return this.cameraId;
	}

	public Orientation getOrientation()
	{
		return orientation;
	}

	public void setFrontCamera(boolean b)
	{
		this.frontCamera = b;
	}

	public FlashMode getFlashMode()
	{
		return flashMode;
	}

	public int getAngle()
	{
		return this.captureAngle;
	}

	public Camera getCamera()
	{
		return this.camera;
	}

	/**
	 * Unlike releaseCamera, this relocks the camera first, taking back access after a
	 * MediaRecorder has unlocked it.
	 */
	public void lockAndRelease()
	{
		if(camera != null)
		{
			camera.setPreviewCallbackWithBuffer(null);
			camera.stopPreview();
			camera.lock();
			camera.release();
			camera = null;
		}

	}

}
