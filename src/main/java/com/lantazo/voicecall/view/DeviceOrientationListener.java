/*
 * Turns device angle readings into a code stored in CallUtils.pendingRetries, which
 * PreviewFrameSender sends with every video frame.
 */
package com.lantazo.voicecall.view;

import android.content.Context;
import android.view.OrientationEventListener;

import com.lantazo.voicecall.session.CallUtils;

class DeviceOrientationListener extends OrientationEventListener {
	final CameraStarter owner;
	
	DeviceOrientationListener(CameraStarter cameraStarter, Context context,
			int rate) {
		super(context, rate);
		this.owner = cameraStarter;
	}

	// Maps the device angle to the rotation code sent along with video frames
	@Override 
	public void onOrientationChanged(int orientation) {
		// Angles 61–174 give 3 when callDirection is 1, else 1; 231–299 give the reverse; 176–229
		// give 2; all else, including exactly 175 and 230, gives 0.
		if(orientation>60 && orientation<175){
			if(CallUtils.callDirection==1){
				CallUtils.pendingRetries = 3;
			}else{
				CallUtils.pendingRetries = 1;
			}
		}else if(orientation>175 && orientation<230){
			CallUtils.pendingRetries = 2; 
		}else if(orientation>230 && orientation<300){
			if(CallUtils.callDirection==1){
				CallUtils.pendingRetries = 1;
			}else{
				CallUtils.pendingRetries = 3;
			}
		}else{
			CallUtils.pendingRetries = 0;
		}
	}
}
