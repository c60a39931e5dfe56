package com.lantazo.voicecall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;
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

/** Job 62: a friend calls; the incoming screen opens, the ringtone plays, and answering connects the call. */
@RunWith(RobolectricTestRunner.class)
public class ReceiveCallTest {

	@Rule
	public final TestBackend backend = new TestBackend();
	@Rule
	public final CallDevice device = new CallDevice();

	@Test
	public void incomingCallOpensTheIncomingScreenAndAnsweringConnects() throws Exception {
		Store.User alice = backend.addUser("Alice", "secret1");
		Store.User bob = backend.addUser("Bob", "secret2");
		device.signIn(backend, alice, "secret1");

		CallActions.Call call = backend.server.calls.call(bob, alice, 1);
		IncomingRingCallScreen screen = Robolectric.buildActivity(IncomingRingCallScreen.class,
				device.started(IncomingRingCallScreen.class)).setup().get();
		device.runStartedService(device.incomingService);
		assertEquals("Bob", ((TextView) screen.findViewById(R.id.tv_caller_name)).getText().toString());
		TestBackend.waitFor("ringing at the caller", () -> call.lastFromCallee == 10);
		assertTrue(((MediaPlayer) ReflectionHelpers.getField(RingtonePlayer.getInstance(), "mediaPlayer")).isPlaying());

		screen.findViewById(R.id.img_answer_call).performClick();
		assertTrue(CallProperty.getInstance().isConnected());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.chr_call_elapsed_time).getVisibility());
		TestBackend.waitFor("the answer at the caller", () -> call.lastFromCallee == 11);
	}
}
