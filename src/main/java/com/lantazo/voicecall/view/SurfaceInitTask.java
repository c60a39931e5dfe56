/*
 * Runnable that opens the camera of the surface view it was created with when run.
 */
package com.lantazo.voicecall.view;

class SurfaceInitTask implements Runnable {
	final OwnSurfaceView surfaceView;
	
	SurfaceInitTask(OwnSurfaceView surfaceView) {
		this.surfaceView = surfaceView;
	}

	@Override
	public void run() {
		surfaceView.openCamera();
	}
}
