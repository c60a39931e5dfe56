/*
 * Alice calls Bob from her home screen, and Bob's side relays 10 and then 30, so the call is never
 * answered. The test builds the redial activity from the intent that started it, presses redial,
 * and checks that the new outgoing screen targets Bob's utId.
 */
package com.lantazo.voicecall;

import static org.junit.Assert.assertEquals;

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

/** A call the friend doesn't answer offers a redial, and redial calls the friend again. */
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

		// false makes this a voice call; VideoCallTest passes true and checks media 2.
		device.call(backend, home, alice, bobsDevice, false);
		// Bob's phone rings out unanswered
		bobsDevice.relay(device.call, 10);
		bobsDevice.relay(device.call, 30);

		RedialActivity redial = Robolectric.buildActivity(RedialActivity.class, device.started(RedialActivity.class)).setup().get();
		redial.findViewById(R.id.redialBtn).performClick();
		assertEquals(bob.utId, device.started(OutgoingRingCallScreen.class).getLongExtra(CallUtils.friendUtIdKey, 0));
	}
}
