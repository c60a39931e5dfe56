/*
 * Runs the recording clock on VideoRecorder's handler. Each run measures the time since startTime,
 * shows it as minutes:seconds in timerView and posts itself again at once. When the whole-second
 * count reaches 10, it stops recording, removes itself and calls finishRecording.
 */
package com.lantazo.messenger.multimedia.camera;

import android.os.SystemClock;

import com.lantazo.util.Logger;

class RecordTimerTask implements Runnable
{

	final VideoRecorder	videoRecorder;

	RecordTimerTask(VideoRecorder videoRecorder)
	{
		super();
		this.videoRecorder = videoRecorder;
	}

	@Override
	public void run()
	{
		videoRecorder.elapsedMillis = SystemClock.uptimeMillis() - videoRecorder.startTime;
		int i = (int) (videoRecorder.elapsedMillis / 1000L);
		int j = i / 60;
		Logger.debug("CAMCORDER", "updateTimerThread>>>>" + i + ":" + videoRecorder.elapsedMillis);
		int seconds = i % 60;
		// For example, 65400 ms gives i = 65, so j = 1 and seconds = 5, shown as 1:05.
		videoRecorder.timerView.setText(j + ":" + String.format("%02d", new Object[] { Integer.valueOf(seconds) }));
		videoRecorder.handler.postDelayed(this, 0);
		if(i == 10)
		{
			videoRecorder.toggleRecording();
			videoRecorder.handler.removeCallbacks(videoRecorder.timerTask);
			videoRecorder.finishRecording();
		}
	}
}
