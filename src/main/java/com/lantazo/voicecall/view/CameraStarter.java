/*
 * Runs on the worker thread that OwnSurfaceView.surfaceCreated starts. It marks the preview ready,
 * opens the camera, and then installs an orientation listener that is enabled only when the device
 * can detect orientation.
 */
package com.lantazo.voicecall.view;

import android.hardware.SensorManager;

import com.lantazo.ringlite.App;
import com.lantazo.util.Logger;

class CameraStarter implements Runnable
{
	final OwnSurfaceView surface;

	CameraStarter(OwnSurfaceView surface)
	{
		this.surface = surface;
	}

	@Override
	public void run()
	{
		// Must come before openCamera, which does nothing while previewReady is false.
		this.surface.previewReady = true;

		this.surface.openCamera();

		surface.orientationListener = new DeviceOrientationListener(this, App.getAppContext(), SensorManager.SENSOR_DELAY_NORMAL);

		if (this.surface.orientationListener.canDetectOrientation())
		{
			this.surface.orientationListener.enable();
			Logger.debug(OwnSurfaceView.TAG, "orientation enable ============");

		}
		else
		{
			this.surface.orientationListener.disable();
			Logger.debug(OwnSurfaceView.TAG, "orientation  disable============");
		}

	}
}
