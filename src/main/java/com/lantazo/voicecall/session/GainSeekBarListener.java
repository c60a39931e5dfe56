/*
 * Applies every seek bar change straight to VoiceChatManager's volume and saves the level through
 * ChatBackgroundPrefs; programmatic setProgress calls count the same as user drags, and touch
 * start and stop are ignored.
 */
package com.lantazo.voicecall.session;

import android.widget.SeekBar;

import com.lantazo.util.ChatBackgroundPrefs;
import com.lantazo.util.Logger;
import com.lantazo.voicecall.media.VoiceChatManager;

final class GainSeekBarListener implements SeekBar.OnSeekBarChangeListener {

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		Logger.log(DialogProvider.tag, "progress ====" + progress);			
		
		VoiceChatManager.setVolume(progress);
		ChatBackgroundPrefs.saveAudioVolumeLevel(progress);
		
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

}
