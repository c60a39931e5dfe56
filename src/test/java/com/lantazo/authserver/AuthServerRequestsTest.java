/*
 * Drives the app's auth-server requests end to end against the TestBackend rule. Before each test,
 * connect() gives the emulated device an Android id, adds Alice to the backend's store and asks
 * for the auth server's address for her ringID. Each request test registers the shared listener
 * for one reply type with CommunicationProvider, sends through AuthServerRequests and reads the
 * reply from the replies queue via reply(). The tests then wait on Logger.pendingPackets and on
 * the backend's unconfirmed count to check that resends end on both sides. The last test checks
 * that CommunicationProvider.stop ends the PacketSender threads that getInstance started.
 */
package com.lantazo.authserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings;

import com.lantazo.backend.Store;
import com.lantazo.core.PacketInfo;
import com.lantazo.testing.TestBackend;
import com.lantazo.util.Logger;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

/** The auth server's requests and replies as the app sends and reads them, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class AuthServerRequestsTest {

	@Rule
	public final TestBackend backend = new TestBackend();

	/**
	 * Filled by onMessage on the listener's thread and drained by reply() on the test thread, so
	 * packets cross threads in arrival order.
	 */
	private final BlockingQueue<PacketInfo> replies = new LinkedBlockingQueue<PacketInfo>();

	/**
	 * Every packet of a registered type is queued, and onResult is ignored.
	 */
	private final ResponseListener listener = new ResponseListener() {
		@Override
		public void onResult(int status, Object data) {
		}

		@Override
		public void onMessage(PacketInfo messageInfo) {
			replies.add(messageInfo);
		}
	};

	private Context context;
	private Store.User alice;

	@Before
	public void connect() {
		context = RuntimeEnvironment.getApplication();
		// The bind test stores its 200 numbers under this same "device-1" id, which is what lets
		// the bind request from this device get them back.
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
		alice = backend.server.store.addUser(null, "Alice", "secret1");
		// server constants, then the auth server's address for the ringID, as the app asks for them
		assertTrue(DataPacketQueueProcessor.requestAuthServerIp("test", alice.ringId));
	}

	private JSONObject reply(int action) throws InterruptedException {
		// Waits at most 10 seconds. A missing reply fails with the action in the message, and a
		// reply of another type fails the equality check instead of being skipped.
		PacketInfo reply = replies.poll(10, TimeUnit.SECONDS);
		assertNotNull("no reply to " + action, reply);
		assertEquals(action, reply.getType());
		return reply.getJson();
	}

	@Test
	public void signInReplyReachesTheListenerWithTheStoredProfileAndEndsBothResends() throws Exception {
		// The listener is registered for type 20 before the request goes out, so the reply cannot
		// arrive before it is in place.
		CommunicationProvider.getInstance().registerListener(new int[] { 20 }, listener);
		AuthServerRequests.sendLoginWithCodeRequest("test", context, alice.ringId, "secret1");

		JSONObject json = reply(20);
		assertTrue(json.getBoolean("sucs"));
		assertEquals("Alice", json.getString("fn"));
		assertEquals(alice.ringId, json.getString("uId"));
		assertEquals(alice.utId, json.getLong("utId"));
		// The reply's session id must match the first session the store now holds for Alice, so
		// the sign-in created that session on the backend.
		assertEquals(backend.server.store.sessionsOf(alice).get(0).id, json.getString("sId"));
		// the reply stopped the request's resends, and the app's confirmation stopped the reply's
		TestBackend.waitFor("request resends to stop", Logger.pendingPackets::isEmpty);
		TestBackend.waitFor("the reply to be confirmed", () -> backend.server.auth.unconfirmed() == 0);
	}

	@Test
	public void wrongPasswordGetsTheFailureReplyAndNoSession() throws Exception {
		CommunicationProvider.getInstance().registerListener(new int[] { 20 }, listener);
		AuthServerRequests.sendLoginWithCodeRequest("test", context, alice.ringId, "secret2");

		JSONObject json = reply(20);
		assertFalse(json.getBoolean("sucs"));
		assertEquals("Wrong password", json.getString("mg"));
		assertTrue(backend.server.store.sessionsOf(alice).isEmpty());
	}

	@Test
	public void replyLongerThanOneDatagramArrivesWhole() throws Exception {
		// The numbers run from "2130000000" to "2130000199". The reply must keep their order,
		// since index 199 is checked to hold the last one.
		for (int i = 0; i < 200; i++) {
			backend.server.store.rememberDevice("device-1", "21" + (30000000 + i));
		}
		CommunicationProvider.getInstance().registerListener(new int[] { 222 }, listener);
		AuthServerRequests.sendDeviceBindRequest("test", context, alice.ringId);

		JSONObject json = reply(222);
		assertEquals(200, json.getJSONArray("sgtns").length());
		assertEquals("21" + 30000199, json.getJSONArray("sgtns").getString(199));
		// A reply split into parts is finished only once the app confirms every part, which shows
		// as zero unconfirmed packets on the backend.
		TestBackend.waitFor("every part to be confirmed", () -> backend.server.auth.unconfirmed() == 0);
	}

	/** Stopping the idle connection, as a sign-out does, ends its thread that sends the queued packets. */
	@Test
	public void stoppingTheConnectionEndsItsSenderThread() throws Exception {
		// The snapshot is taken before getInstance, so only sender threads started by that call
		// are picked out and threads left by earlier tests are ignored.
		Set<Thread> earlier = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		CommunicationProvider.getInstance();
		List<Thread> senders = Thread.getAllStackTraces().keySet().stream()
				.filter(thread -> thread instanceof PacketSender && !earlier.contains(thread)).collect(Collectors.toList());
		assertFalse(senders.isEmpty());
		for (Thread sender : senders) {
			// Waiting for WAITING makes sure each sender is idle, blocked waiting for packets,
			// before stop runs.
			TestBackend.waitFor("the sender to wait for packets", () -> sender.getState() == Thread.State.WAITING);
		}

		CommunicationProvider.stop("test");
		for (Thread sender : senders) {
			// The join is bounded at 5 seconds, so a sender that never ends fails the assertion
			// instead of hanging the run.
			sender.join(5000);
			assertFalse("the sender thread still runs", sender.isAlive());
		}
	}
}
