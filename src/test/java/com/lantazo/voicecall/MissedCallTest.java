/*
 * Has Bob's simulated device place a voice call to the signed-in Alice and lets her incoming
 * screen start. Bob's side then relays 13 before any answer. The test waits for the notification
 * keyed by Bob's utId and checks Alice's call log for Bob. Last, it fires the notification's
 * second action and checks that it starts an outgoing call back to Bob.
 */
package com.lantazo.voicecall;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.lantazo.backend.CallActions;
import com.lantazo.backend.Store;
import com.lantazo.model.UserInfo;
import com.lantazo.testing.TestBackend;
import com.lantazo.voicecall.calllog.CallLogManager;
import com.lantazo.voicecall.session.CallUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** A call the caller cancels before it is answered is a missed call, and its notification calls back. */
@RunWith(RobolectricTestRunner.class)
public class MissedCallTest {

	@Rule
	public final TestBackend backend = new TestBackend();
	@Rule
	public final CallDevice device = new CallDevice();

	@Test
	public void cancelledCallIsLoggedAsMissedAndTheNotificationCallsBack() throws Exception {
		Store.User alice = backend.addUser("Alice", "secret1");
		Store.User bob = backend.addUser("Bob", "secret2");
		device.signIn(backend, alice, "secret1");
		CallDevice.Peer bobsDevice = new CallDevice.Peer(backend, bob);

		// The last argument is the media, which ReceiveCallTest's helper documents as 1 for voice.
		CallActions.Call call = backend.server.calls.call(bob, alice, 1);
		bobsDevice.register(call, alice, 1);
		assertEquals("EV 0 174 Alice", bobsDevice.receive());
		device.started(IncomingRingCallScreen.class);
		assertEquals("EV 10", bobsDevice.receive());
		bobsDevice.relay(call, 13);

		NotificationManager manager = (NotificationManager) device.app.getSystemService(Context.NOTIFICATION_SERVICE);
		// A one-element array lets the lambda below keep the notification it finds, since a lambda
		// can only read effectively final locals; the assignment inside it doubles as the non-null
		// check.
		Notification[] missed = new Notification[1];
		TestBackend.waitFor("the missed call notification",
				() -> (missed[0] = shadowOf(manager).getNotification((int) (374 + bob.utId))) != null);
		assertEquals("Bob", shadowOf(missed[0]).getContentTitle().toString());
		List<UserInfo> log = new CallLogManager(device.app).getCallDetails(bob.utId);
		assertEquals(1, log.size());
		assertEquals(3, log.get(0).getCallType());

		// "call back"
		missed[0].actions[1].actionIntent.send();
		assertEquals(bob.utId, device.started(OutgoingRingCallScreen.class).getLongExtra(CallUtils.friendUtIdKey, 0));
	}
}
