/*
 * Records video from a camera already shown by a CameraPreview, using MediaRecorder with a 480p
 * profile (or QUALITY_HIGH) changed to H.264/AAC MPEG-4. setViews begins the cycle through
 * stopRecording, and toggleRecording starts or stops the recorder. A RecordTimerTask posted to the
 * handler updates the timer text and ends the recording at ten seconds. prepareRecorder unlocks
 * the camera for the recorder and releaseRecorder locks it back. finishRecording stops and hides
 * the preview and reports the file and elapsed milliseconds.
 */
package com.lantazo.messenger.multimedia.camera;

import android.app.Activity;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lantazo.messenger.chat2.MediaHelper;
import com.lantazo.messenger.common.ChatUtils;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.util.Logger;

import java.io.File;
import java.io.IOException;

public class VideoRecorder {

	private MediaRecorder																	recorder;
	/**
	 * recording tells whether the MediaRecorder is running; started tells whether a session has
	 * begun that stopRecording still has to finish.
	 */
	private boolean																			recording					= false;
	Button																					button;
	private Camera																			camera						= null;
	TextView																				timerView;
	File																					outputFile						= null;
	long																					startTime					= 0L;
	Handler																					handler						= new Handler();
	/**
	 * These override the profile's bitrates and frame rate; the 640x480 size is applied only under
	 * the condition in prepareRecorder.
	 */
	protected static int																	videoBitRate				= 1000000;
	protected static int																	audioBitRate				= 128000;
	protected static int																	videoWidth					= 640;
	protected static int																	videoHeight					= 480;
	protected static int																	frameRate					= 30;
	long																					elapsedMillis				= 0L;
	CameraPreview																			preview;
	RecordingSavedListener																	listener;
	Orientation																				orientation;
	private boolean																			started						= false;
	Activity																				activity;
	public VideoRecorder(Activity activity,Orientation orientation,Camera camera,CameraPreview preview,RecordingSavedListener listener)
	{
		this.camera = camera;
		this.preview = preview;
		this.listener = listener;
		this.orientation = orientation;
		this.activity=activity;
	}

	/**
	 * started is false at first, so the stopRecording call here starts recording; the timer view
	 * must therefore be set before then.
	 */
	public void setViews(Button button, TextView timerView)
	{
		this.button = button;
		this.timerView = timerView;
		stopRecording();
	}

	/**
	 * If a session is running, resets the timer text and stops it, waiting one second first when
	 * under 3000 ms, then reports through finishRecording. Otherwise it starts recording.
	 */
	public void stopRecording()
	{
		if(started)
		{
			started = false;
			timerView.setText("00:00");
			if(elapsedMillis < 3000)
			{
				try
				{
					Thread.sleep(1000);
					toggleRecording();
				}
				catch(InterruptedException e)
				{
					e.printStackTrace();
				}

			}
			else
			{
				toggleRecording();
			}
			finishRecording();
			handler.removeCallbacks(timerTask);
		}
		else
			toggleRecording();

	}

	/**
	 * Stopping releases the recorder even when stop throws. startTime and the timer are set only
	 * after prepare and start succeed; on failure a toast is shown and the recorder is released.
	 */
	public void toggleRecording()
	{

		if(recording)
		{
			recording = false;
			try
			{
				recorder.stop();
			}
			catch(RuntimeException stopException)
			{
				releaseRecorder();
			}
			finally
			{
				releaseRecorder();
			}
		}
		else
		{

			try
			{
				if(prepareRecorder())
				{
					recorder.start();
				}
				else
				{
					Toast.makeText(activity, activity.getString(R.string.failed_video_record), Toast.LENGTH_LONG).show();
					return;
				}
			}
			catch(IllegalStateException e1)
			{
				Toast.makeText(App.getContext(), App.getContext().getResources().getString(R.string.another_media), Toast.LENGTH_LONG).show();
				releaseRecorder();
				return;
			}
			catch(Exception e)
			{
				Toast.makeText(activity, activity.getString(R.string.failed_video_record), Toast.LENGTH_LONG).show();
				releaseRecorder();
				return;
			}

			recording = true;
			started = true;
			startTime = SystemClock.uptimeMillis();
			handler.postDelayed(timerTask, 0);
			Toast.makeText(App.getContext(), App.getContext().getResources().getString(R.string.v_rec_started), Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * The camera is unlocked and attached, sources are set before setProfile, and setProfile comes
	 * before setOutputFile and prepare, as MediaRecorder requires. Returns false with the recorder
	 * released when prepare fails.
	 */
	private boolean prepareRecorder()
	{
		boolean bl = true;
	
		recorder = new MediaRecorder();

		camera.unlock();
		recorder.setCamera(camera);
		recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
		recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager()
				.getDefaultDisplay()
				.getMetrics(metrics);
		int height = metrics.heightPixels;
		int width = metrics.widthPixels;
		Logger.debug("CAMCORDER", "width: " + width + "height: " + height);

		CamcorderProfile mProfile = null;
		if(CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_480P))
		{
			mProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_480P);
		}
		else
		{
			mProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);
		}

		// The profile's frame size becomes 640x480 only when the display is 720 pixels wide or 480
		// high.
		if(width == 720 || height == 480)
		{
			mProfile.videoFrameHeight = videoHeight;
			mProfile.videoFrameWidth = videoWidth;
		}
		
		mProfile.fileFormat = MediaRecorder.OutputFormat.MPEG_4;
		mProfile.videoCodec = MediaRecorder.VideoEncoder.H264;
		mProfile.audioCodec = MediaRecorder.AudioEncoder.AAC;
		mProfile.videoBitRate = videoBitRate;
		mProfile.audioBitRate = audioBitRate;
		mProfile.videoFrameRate = frameRate;
		recorder.setProfile(mProfile);

		outputFile = new File(MediaHelper.getMediaDir("/ringID_video") + "/Record" + createFileName() + ".mp4");
		String path = outputFile.getAbsolutePath();
		recorder.setOutputFile(path);
		recorder.setOnInfoListener(new RecorderInfoListener(this));
		recorder.setMaxFileSize(5000000);
		recorder.setOrientationHint(getOrientationHint(this.orientation, preview.getCamId(), camera, preview.isFrontCamera()));
		try
		{
			recorder.prepare();
		}
		catch(IllegalStateException e)
		{
			releaseRecorder();
			bl = false;
		}
		catch(IOException e)
		{
			releaseRecorder();
			bl = false;
		}
		return bl;
	}

	/**
	 * The front camera gets its sensor mount angle from CameraInfo and the back camera a fixed 90;
	 * the orientation argument is only logged.
	 */
	private int getOrientationHint(Orientation orientation, int cam,Camera camera, boolean frontCamera)
	{
		Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
		Camera.getCameraInfo(cam, info);
		Logger.debug("Camera:", " " +info.orientation+":>>>"+orientation);
		if(frontCamera)
		{
			return info.orientation;

		}
		else
		{
			return 90;
			
		}
	}

	/**
	 * Stops and releases without calling finishRecording, so the listener is not told; the file is
	 * still passed to ChatUtils.scanMediaFile.
	 */
	public void cancelRecording()
	{
		if(recorder != null && recording)
		{
			try
			{

				recorder.stop();

			}
			catch(RuntimeException stopException)
			{
				ChatUtils.scanMediaFile(App.getContext(), outputFile.getAbsolutePath());
				releaseRecorder();
			}
			finally
			{
				handler.removeCallbacks(timerTask);
				releaseRecorder();
				ChatUtils.scanMediaFile(App.getContext(), outputFile.getAbsolutePath());

			}

		}

	}

	/**
	 * Removes the timer, then resets and releases any recorder and relocks the camera so
	 * CameraPreview can use it again.
	 */
	final void releaseRecorder()
	{
		if(handler != null)
		{
			handler.removeCallbacks(timerTask);
		}
		if(recorder != null)
		{
			recorder.reset();
			recorder.release();
			recorder = null;
			camera.lock();
		}
		
	}
	Runnable	timerTask	= new RecordTimerTask(this);
	public void stopTimer(){
		if(handler != null)
		{
			handler.removeCallbacks(timerTask);
		}
	}

	final void finishRecording()
	{
		if(camera != null)
		{
			camera.stopPreview();
		}
			preview.setVisibility(View.GONE);
			listener.onVideoSaved(outputFile, elapsedMillis);
	}

	/**
	 * Builds a timestamp to the second plus the zone offset, used in the Record…mp4 file name.
	 */
	private String createFileName()
	{
		java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyMMddHHmmssZ", java.util.Locale.getDefault());
		String strDate = sdf.format(new java.util.Date());
		return strDate;
	}
}
