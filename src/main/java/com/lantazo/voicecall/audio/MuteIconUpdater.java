/*
 * Runnable that setMicMute posts to the UI thread; it sets the mute button background through the
 * activity's ViewSlider, using the highlighted drawable when muting and the plain one when
 * unmuting.
 */
package com.lantazo.voicecall.audio;

import android.app.Activity;
import android.widget.ImageView;

import com.lantazo.ringlite.R;
import com.lantazo.voicecall.view.ViewSlider;

class MuteIconUpdater implements Runnable {
	final AudioServiceManager  iOwner;
	final boolean              iMute;
	final Activity             iContext;
	final ImageView            iMuteImageView;
	
	MuteIconUpdater(AudioServiceManager owner, boolean mute, Activity context, ImageView image) {
		iOwner = owner;
		iMute = mute;
		iContext = context;
		iMuteImageView = image;
		
	}
	
	@Override
	public void run() {
		if (iMute) {
			ViewSlider.getInstance(iContext).setViewBackground(iMuteImageView, R.drawable.video_call_mute_h);
		} else {
			ViewSlider.getInstance(iContext).setViewBackground(iMuteImageView, R.drawable.video_call_mute);
		}
	}
}
