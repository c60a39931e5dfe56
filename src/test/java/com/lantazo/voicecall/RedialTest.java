package com.lantazo.voicecall;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import com.lantazo.backend.CallActions;
import com.lantazo.backend.Store;
import com.lantazo.ringlite.ProfileActivity;
import com.lantazo.ringlite.R;
import com.lantazo.testing.TestBackend;
import com.lantazo.voicecall.session.CallUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 65: a call the friend doesn't answer offers a redial, and redial calls the friend again. */
@RunWith(RobolectricTestRunner.class)
public class RedialTest {

	@Rule
	public final TestBackend backend = new TestBackend();
	@Rule
	public final CallDevice device = new CallDevice();

	@Test
	public void unansweredCallOffersRedialWhichCallsAgain() throws Exception {
		Store.User alice = backend.addUser("Alice", "secret1");
		Store.User bob = backend.addUser("Bob", "secret2");
		ProfileActivity home = device.signIn(backend, alice, "secret1");
		CallDevice.Peer bobsDevice = new CallDevice.Peer(backend, bob);

		CallStarter.startCall(bob.utId, "Bob", home);
		OutgoingRingCallScreen screen = Robolectric.buildActivity(OutgoingRingCallScreen.class,
				device.started(OutgoingRingCallScreen.class)).setup().get();
		device.runStartedService(device.outgoingService);
		String[] asked = { Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE };
		shadowOf(device.app).grantPermissions(asked);
		screen.onRequestPermissionsResult(6, asked, new int[] { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED });
		TestBackend.waitFor("the call at the backend", () -> !backend.server.calls.calls.isEmpty());
		CallActions.Call call = backend.server.calls.calls.values().iterator().next();
		TestBackend.waitFor("Alice's device at the voice server", () -> call.registered(alice));
		bobsDevice.send("REG " + call.id + " " + bob.utId + " " + alice.utId + " 1");
		assertEquals("EV 0 374 Alice", bobsDevice.receive());
		// Bob's phone rings out unanswered
		bobsDevice.send("RELAY " + call.id + " " + bob.utId + " 10");
		bobsDevice.send("RELAY " + call.id + " " + bob.utId + " 30");

		RedialActivity redial = Robolectric.buildActivity(RedialActivity.class, device.started(RedialActivity.class)).setup().get();
		redial.findViewById(R.id.redialBtn).performClick();
		assertEquals(bob.utId, device.started(OutgoingRingCallScreen.class).getLongExtra(CallUtils.friendUtIdKey, 0));
	}
}
