/*
 * Has Bob call the signed-in Alice, builds her incoming call screen from the intent that started
 * it and runs the started incoming service. It then opens the quick reply list from that screen
 * and picks its second message. The test checks the line that reaches Bob's device, the chat
 * message stored under that line's packet id, and that the incoming screen closes.
 */
package com.lantazo.voicecall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.lantazo.backend.CallActions;
import com.lantazo.backend.Store;
import com.lantazo.messenger.model.ChatMessage;
import com.lantazo.messenger.storage.ChatSmsDatabase;
import com.lantazo.ringlite.R;
import com.lantazo.testing.TestBackend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Declining a call with a quick message tells the caller why and sends it as a chat message. */
@RunWith(RobolectricTestRunner.class)
public class QuickBusyMessageTest {

	@Rule
	public final TestBackend backend = new TestBackend();
	@Rule
	public final CallDevice device = new CallDevice();

	@Test
	public void quickMessageDeclinesTheCallAndSendsTheMessage() throws Exception {
		Store.User alice = backend.addUser("Alice", "secret1");
		Store.User bob = backend.addUser("Bob", "secret2");
		device.signIn(backend, alice, "secret1");
		CallDevice.Peer bobsDevice = new CallDevice.Peer(backend, bob);

		CallActions.Call call = backend.server.calls.call(bob, alice, 1);
		bobsDevice.register(call, alice, 1);
		assertEquals("EV 0 174 Alice", bobsDevice.receive());
		IncomingRingCallScreen screen = Robolectric.buildActivity(IncomingRingCallScreen.class,
				device.started(IncomingRingCallScreen.class)).setup().get();
		// The service is run by hand after the screen is built, and the "EV 10" to Bob's side is
		// checked only once it has run.
		device.runStartedService(device.incomingService);
		assertEquals("EV 10", bobsDevice.receive());

		screen.findViewById(R.id.quick_chat_response).performClick();
		RecyclerView list = (RecyclerView) CallDevice.inWindows(R.id.quickbusylistview);
		// Waits for more than one row because row 1, the second message, is the one clicked next.
		TestBackend.waitFor("the quick messages", () -> list.getChildCount() > 1);
		TextView meeting = (TextView) list.getChildAt(1).findViewById(R.id.customMsg);
		assertEquals("I'm in a meeting.", meeting.getText().toString());
		meeting.performClick();

		// The reply is "EV 24", then a packet id, then the message text, which itself holds
		// spaces, so only its start and end are asserted and the id is taken as token 2 of a split
		// on spaces.
		String busy = bobsDevice.receive();
		assertTrue(busy, busy.startsWith("EV 24 ") && busy.endsWith(" I'm in a meeting."));
		ChatMessage sent = ChatSmsDatabase.getInstance().getFriendMessageByPacketId(busy.split(" ")[2]);
		assertEquals(26, sent.getWidth());
		assertEquals("I'm in a meeting.", sent.getJsonData());
		// isFinishing turns true once finish() has been called on the screen, so the wait passes
		// as soon as closing starts.
		TestBackend.waitFor("the incoming screen to close", screen::isFinishing);
	}
}
