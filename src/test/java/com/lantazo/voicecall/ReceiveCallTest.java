/*
 * Has Bob call the signed-in Alice through a shared helper that builds her incoming screen, runs
 * the incoming service and waits until the caller has seen 10 from her side. One test checks the
 * caller's name, that the ringtone plays, and that the answer button connects the call at both
 * ends. The other drags the voice-only slide on a video call and checks the call is answered with
 * no video.
 */
package com.lantazo.voicecall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lantazo.backend.CallActions;
import com.lantazo.backend.Store;
import com.lantazo.ringlite.R;
import com.lantazo.testing.TestBackend;
import com.lantazo.voicecall.audio2.RingtonePlayer;
import com.lantazo.voicesdk.CallProperty;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** A friend calls; the incoming screen opens, the ringtone plays, and answering connects the call. */
@RunWith(RobolectricTestRunner.class)
public class ReceiveCallTest {

	@Rule
	public final TestBackend backend = new TestBackend();
	@Rule
	public final CallDevice device = new CallDevice();

	/**
	 * Set by bobCalls and read by both tests' waits on lastFromCallee, so a test must call
	 * bobCalls before using it.
	 */
	private CallActions.Call call;

	/** Bob calls the signed-in Alice (media 1 voice, 2 video); her incoming screen rings. */
	private IncomingRingCallScreen bobCalls(int media) throws Exception {
		Store.User alice = backend.addUser("Alice", "secret1");
		Store.User bob = backend.addUser("Bob", "secret2");
		device.signIn(backend, alice, "secret1");

		call = backend.server.calls.call(bob, alice, media);
		IncomingRingCallScreen screen = Robolectric.buildActivity(IncomingRingCallScreen.class,
				device.started(IncomingRingCallScreen.class)).setup().get();
		device.runStartedService(device.incomingService);
		// Returns only once the caller has seen 10, which the wait names as ringing, so each test
		// starts from a ringing screen.
		TestBackend.waitFor("ringing at the caller", () -> call.lastFromCallee == 10);
		return screen;
	}

	@Test
	public void incomingCallOpensTheIncomingScreenAndAnsweringConnects() throws Exception {
		IncomingRingCallScreen screen = bobCalls(1);
		assertEquals("Bob", ((TextView) screen.findViewById(R.id.tv_caller_name)).getText().toString());
		// Reads RingtonePlayer's private mediaPlayer field by reflection; renaming that field
		// breaks this line.
		assertTrue(((MediaPlayer) ReflectionHelpers.getField(RingtonePlayer.getInstance(), "mediaPlayer")).isPlaying());

		screen.findViewById(R.id.img_answer_call).performClick();
		assertTrue(CallProperty.getInstance().isConnected());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.chr_call_elapsed_time).getVisibility());
		TestBackend.waitFor("the answer at the caller", () -> call.lastFromCallee == 11);
	}

	/** The voice-only slide answers a video call with voice, as the voice-only button does. */
	@Test
	public void voiceOnlySlideAnswersAVideoCallWithVoice() throws Exception {
		IncomingRingCallScreen screen = bobCalls(2);
		View slide = screen.findViewById(R.id.img_answer_with_voice_only);
		float end = screen.getResources().getDisplayMetrics().widthPixels;
		// One ACTION_MOVE at x equal to the screen's full width and y 10 drags the slide to its
		// far end; the down time, event time and meta state are all 0.
		slide.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, end, 10, 0));
		TestBackend.waitFor("the answer at the caller", () -> call.lastFromCallee == 11);
		// The caller gets 11, as it does from the answer button, while no video call is set up.
		assertFalse(CallProperty.getInstance().isVideoCallEstablished());
	}
}
