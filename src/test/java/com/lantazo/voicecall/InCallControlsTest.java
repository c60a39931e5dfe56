package com.lantazo.voicecall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.lantazo.backend.Store;
import com.lantazo.ringlite.ProfileActivity;
import com.lantazo.ringlite.R;
import com.lantazo.testing.TestBackend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;

/**
 * In a connected call, mute and speaker switch on, a headset takes the sound off the
 * speaker, the gain sets the volume, a phone call coming in holds the call and its end resumes
 * it, the friend's hold shows the hold label, and leaving the screen shows the floating call bubble.
 */
@RunWith(RobolectricTestRunner.class)
public class InCallControlsTest {

	@Rule
	public final TestBackend backend = new TestBackend();
	@Rule
	public final CallDevice device = new CallDevice();

	@Test
	public void muteSpeakerHoldForAPhoneCallAndTheCallBubble() throws Exception {
		Store.User alice = backend.addUser("Alice", "secret1");
		Store.User bob = backend.addUser("Bob", "secret2");
		ProfileActivity home = device.signIn(backend, alice, "secret1");
		CallDevice.Peer bobsDevice = new CallDevice.Peer(backend, bob);
		OutgoingRingCallScreen screen = device.call(backend, home, alice, bobsDevice, false);
		bobsDevice.relay(device.call, 11);
		View elapsed = screen.findViewById(R.id.chr_call_elapsed_time);
		TestBackend.waitFor("the call connected", () -> elapsed.getVisibility() == View.VISIBLE);

		screen.findViewById(R.id.img_mute_on_off).performClick();
		assertEquals(R.drawable.video_call_mute_h, shadowOf(screen.findViewById(R.id.img_mute_on_off).getBackground()).getCreatedFromResId());
		screen.findViewById(R.id.img_loud_speaker).performClick();
		AudioManager audio = (AudioManager) device.app.getSystemService(Context.AUDIO_SERVICE);
		TestBackend.waitFor("the speaker on", audio::isSpeakerphoneOn);
		// a headset plugged in takes the sound off the speaker
		device.app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
		TestBackend.waitFor("the speaker off", () -> !audio.isSpeakerphoneOn());
		// the gain switched on sets the call's volume to the middle
		screen.findViewById(R.id.gain_settings_icon).performClick();
		AlertDialog gain = ShadowAlertDialog.getLatestAlertDialog();
		((Switch) gain.findViewById(R.id.switch_view_gain)).setChecked(true);
		assertEquals(5, ((SeekBar) gain.findViewById(R.id.gainSeekBar)).getProgress());
		gain.dismiss();

		// a phone call rings: the call is held at both ends; it ends: the call goes on
		device.app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("EV 16", bobsDevice.receive());
		TextView held = (TextView) screen.findViewById(R.id.tv_call_hold);
		TestBackend.waitFor("the call held", () -> held.getVisibility() == View.VISIBLE);
		device.app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("EV 15", bobsDevice.receive());
		TestBackend.waitFor("the call going on", () -> held.getVisibility() != View.VISIBLE && elapsed.getVisibility() == View.VISIBLE);
		// Bob holds the call: the label tells so
		bobsDevice.relay(device.call, 16);
		TestBackend.waitFor("the call held by Bob", () -> held.getVisibility() == View.VISIBLE);
		assertEquals(screen.getString(R.string.callHold), held.getText().toString());

		// minimising leaves the call in a bubble over other apps
		ShadowSettings.setCanDrawOverlays(true);
		screen.findViewById(R.id.img_minimize_screen).performClick();
		device.outgoingScreen.pause();
		assertNotNull(CallDevice.inWindows(R.id.call_bubble_container));
	}
}
