/*
 * Listens for MediaRecorder info events and only logs most codes. When the maximum file size set
 * by VideoRecorder.prepareRecorder (5,000,000 bytes) is reached, it shows a toast, releases the
 * recorder and calls finishRecording, so the listener still receives the file.
 */
package com.lantazo.messenger.multimedia.camera;

import android.media.MediaRecorder;
import android.widget.Toast;

import com.lantazo.ringlite.R;
import com.lantazo.util.Logger;

class RecorderInfoListener implements MediaRecorder.OnInfoListener
{

	final VideoRecorder	videoRecorder;

	RecorderInfoListener(VideoRecorder videoRecorder)
	{
		super();
		this.videoRecorder = videoRecorder;
	}

	@Override
	public void onInfo(MediaRecorder recorder, int what, int extra)
	{
		Logger.debug("VideoRecorderClass", "on info" + what);
		if(what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED)
		{
			Logger.debug("VideoRecorderClass", "max limit");
			Toast.makeText(videoRecorder.activity, videoRecorder.activity.getString(R.string.video_record_limit), Toast.LENGTH_SHORT).show();
			videoRecorder.releaseRecorder();
			videoRecorder.finishRecording();

		}
	}
}
