/*
 * Turns gain on or off from the gain dialog's switch and keeps the seek bar, the voice volume and
 * the is_gain_enable preference in step.
 */
package com.lantazo.voicecall.session;

import android.app.Activity;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.lantazo.contacts.db.PrefsHelper;
import com.lantazo.util.ChatBackgroundPrefs;
import com.lantazo.voicecall.media.VoiceChatManager;

final class GainSwitchListener implements CompoundButton.OnCheckedChangeListener {

	final SeekBar sb;
	final Activity activity;

	GainSwitchListener(SeekBar sb, Activity activity) {
		this.sb = sb;
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		// Switching on sets and saves volume level 5. Switching off only moves the seek bar to 0,
		// which the attached GainSeekBarListener then applies and saves as volume 0.
		if (isChecked) {
			VoiceChatManager.setVolume(5);
			ChatBackgroundPrefs.saveAudioVolumeLevel(5);
			sb.setEnabled(isChecked);
			sb.setProgress(5);
		} else {
			sb.setProgress(0);
			sb.setEnabled(isChecked);
		}
		PrefsHelper.getInstance(activity).putBoolean("is_gain_enable", isChecked);

	}

}
