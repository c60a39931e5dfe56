/*
 * Camera preview callback that, only while the surface view's sendingVideo flag is set, forwards
 * each raw frame to the native SDK for the current session, together with CallUtils.callDirection
 * and the orientation code held in CallUtils.pendingRetries; frames that arrive while the flag is
 * clear are dropped.
 */
package com.lantazo.voicecall.view;

import android.hardware.Camera;

import com.lantazo.util.Logger;
import com.lantazo.voicecall.session.CallUtils;
import com.lantazo.voicesdk.CallProperty;
import com.lantazo.voicesdk.VoiceChat;

class PreviewFrameSender implements Camera.PreviewCallback {
	final OwnSurfaceView surfaceView;
	
	PreviewFrameSender(OwnSurfaceView surfaceView) {
		this.surfaceView = surfaceView;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if(this.surfaceView.sendingVideo){
			Logger.log(OwnSurfaceView.videoLogTag, "Video Sending... m_iCampturedWidth="+CallUtils.videoWidth+" m_iCampturedHeight="+CallUtils.videoHeight);
			VoiceChat
					.getInstance()
					.sendVideoData(
							CallProperty.getInstance().getSessionId(), data,
							data.length, CallUtils.callDirection, CallUtils.pendingRetries);
		}
	}
}
