/*
 * Plays short sounds for chat events and, for notifications, either attaches a sound to a
 * NotificationCompat builder or plays it directly. Both methods first read the ringer mode and
 * play nothing in silent or vibrate mode. playRingtoneWithVolume also picks the notification or
 * ring stream from their current volumes and routes the sound to match. An unknown sound type
 * falls back to the system default notification sound.
 */
package com.lantazo.messenger.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.util.Logger;

public class RingtonePlayer {

	public static void playRingtone(Context context, int soundType){
		AudioManager mAudioManager;
        // true when the phone is silent or vibrating, then nothing is played
        boolean playSound = false;
        try{
            mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // If the audio service call fails, playSound stays false and the sound is still
            // played.
            switch (mAudioManager.getRingerMode()) {
                case AudioManager.RINGER_MODE_SILENT:
                    playSound = true;
                    break;
                case AudioManager.RINGER_MODE_VIBRATE:
                	playSound = true;
                    break;
                case AudioManager.RINGER_MODE_NORMAL:
                	playSound = false;
                    break;
            }}catch (Exception e) {

			}

        Ringtone r = null;

        if(!playSound){
			// Types 1, 2 and 6 use bundled raw sounds through android.resource URIs built from the
			// package name; any other value plays the default notification sound.
			switch (soundType) {
			case 1:
				Uri readSound = Uri.parse("android.resource://" + App.getAppContext().getPackageName() + "/" + R.raw.msg_read);
				r = RingtoneManager.getRingtone(context, readSound);
				break;
			case 2:
				Uri receivedSound = Uri.parse("android.resource://" + App.getAppContext().getPackageName() + "/" + R.raw.msg_received);
				r = RingtoneManager.getRingtone(context, receivedSound);
				break;
			case 6:
				Uri videoEndBeep = Uri.parse("android.resource://" + App.getAppContext().getPackageName() + "/" + R.raw.video_end_beep);
				r = RingtoneManager.getRingtone(context, videoEndBeep);
				break;
			default:
				Uri defaultSound;
				defaultSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				r = RingtoneManager.getRingtone(context, defaultSound);
				break;
			}
		}
		// r stays null in silent or vibrate mode, so nothing plays then.
		if (r != null) {
			r.play();
		}
	}
	
	public static void playRingtoneWithVolume(Context context, int soundType, NotificationCompat.Builder l){
		AudioManager mAudioManager;
        // true when the phone is silent or vibrating, then nothing is played
        boolean playSound = false;
        // Stays the notification stream if the volume query fails.
        int mode=AudioManager.STREAM_NOTIFICATION;
        try{
            mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            int vol = mAudioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
            int volRing = mAudioManager.getStreamVolume
                    (AudioManager.STREAM_RING);
            // The notification stream is kept only when its volume is non-zero and below the ring
            // volume; otherwise the ring stream is used. For example, notification 3 with ring 5
            // keeps notification, while 5 with 5, or 0 with 5, switches to ring.
            if (vol == 0)
                mode = AudioManager.STREAM_RING;
            else {
                if (vol < volRing)
                    mode = AudioManager.STREAM_NOTIFICATION;
                else mode = AudioManager.STREAM_RING;
            }

            Logger.debug("SOUND_VOLUME", "notification:" + vol+":rington:"+volRing+":get mode:"+mode);
            switch (mAudioManager.getRingerMode()) {
                case AudioManager.RINGER_MODE_SILENT:
                    playSound = true;
                    break;
                case AudioManager.RINGER_MODE_VIBRATE:
                	playSound = true;
                    break;
                case AudioManager.RINGER_MODE_NORMAL:
                	playSound = false;
                    break;
            }}catch (Exception e) {

			}

        Ringtone r = null;

        // On the notification stream the URI is set on builder l so it plays with the
        // notification. On the ring stream it is played here at once, and the builder gets no
        // sound.
        if(!playSound){
			switch (soundType) {
			// Cases 3 and 4 parse fixed numeric resource ids; 5 and any other value use the system
			// default notification sound.
			case 3:
				Uri sound1 = Uri.parse("android.resource://" + App.getAppContext().getPackageName() + "/2131099648");
				if(mode == AudioManager.STREAM_NOTIFICATION)
					l.setSound(sound1);
				else
					r = RingtoneManager.getRingtone(context, sound1);
				break;
			case 4:
				Uri sound2 = Uri.parse("android.resource://" + App.getAppContext().getPackageName() + "/2131099649");
				if(mode == AudioManager.STREAM_NOTIFICATION)
					l.setSound(sound2);
				else
					r = RingtoneManager.getRingtone(context, sound2);
				break;
			case 5:
				Uri defaultSound;
				defaultSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				if(mode == AudioManager.STREAM_NOTIFICATION)
					l.setSound(defaultSound);
				else
					r = RingtoneManager.getRingtone(context, defaultSound);
				break;
			default:
				Uri fallbackSound;
				fallbackSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				if(mode == AudioManager.STREAM_NOTIFICATION)
					l.setSound(fallbackSound);
				else
					r = RingtoneManager.getRingtone(context, fallbackSound);
				break;
			}
		}
		if (r != null) {

			r.play();
		}
	}

}
