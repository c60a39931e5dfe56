/*
 * Drives a one-to-one chat from the signed-in app user, Alice, to Bob over the test backend's chat
 * relay, and checks what reaches the chat database. Setup adds both users, signs Alice in, runs
 * the auth registration service and hooks a listener into the shared ChatEventListener. Teardown
 * unhooks that listener and cleans up Bob's client if a test started one. Tests send through
 * ChatManager with sendToBob and then poll the database through stored, so their assertions run
 * only after the message has been written.
 */
package com.lantazo.messenger.chat2;

import static org.junit.Assert.assertEquals;

import com.lantazo.authserver.AuthRegisterService;
import com.lantazo.backend.Backend;
import com.lantazo.backend.Store;
import com.lantazo.imsdk.Chat;
import com.lantazo.imsdk.PacketTimeId;
import com.lantazo.messenger.model.ChatMessage;
import com.lantazo.messenger.model.MessageListener;
import com.lantazo.messenger.storage.ChatSmsDatabase;
import com.lantazo.testing.Peer;
import com.lantazo.testing.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One-to-one chat through the chat relay: the app signed in as Alice sends through its ChatManager,
 * Bob is a second chat client whose events go to the app's ChatEventListener and chat database.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendChatRelayTest {

	@Rule
	public TestBackend backend = new TestBackend();

	private Store.User alice, bob;
	private Chat bobChat;
	/**
	 * Each entry joins a message's thumbnail and server time with " by ", for example "p1 by 42",
	 * so a wait can match one exact packet together with its sender.
	 */
	private final List<String> delivered = new CopyOnWriteArrayList<String>();
	private final MessageListener deliveries = new MessageListener() {
		@Override
		public void onMessageUpdate(int event, ChatMessage message) {
			// Only event 15 is recorded; the first test expects Bob's id in the server time of
			// such an event.
			if (event == 15) {
				delivered.add(message.getThumbnail() + " by " + message.getServerTime());
			}
		}
	};

	@Before
	public void signInAlice() {
		alice = backend.addUser("Alice", "alice-pw");
		bob = backend.addUser("Bob", "bob-pw");
		backend.signIn(alice, "alice-pw");
		TestBackend.runStartedService(AuthRegisterService.class);
		// ChatEventListener is a shared instance, so closeBob removes this listener again to keep
		// tests from seeing each other's events.
		ChatEventListener.getInstance().addListener(deliveries);
	}

	@After
	public void closeBob() {
		ChatEventListener.getInstance().removeListener(deliveries);
		if (bobChat != null) {
			bobChat.cleanUp(1);
		}
	}

	/** Bob's device: signed in to the auth server, its chat client registered with the relay. */
	private void bobComesOnline() throws Exception {
		Peer device = backend.peer(bob, "bob-pw");
		bobChat = Chat.newClient(bob.utId, Backend.HOST, backend.server.chatPort(), device.sessionId);
		bobChat.registerEventHandler(ChatEventListener.getInstance());
		// The handler is registered before this request, so whatever the request brings in goes
		// through ChatEventListener.
		bobChat.requestForOffline(0, 0);
	}

	private String sendToBob(String text) {
		PacketTimeId id = ChatManager.getInstance().generatePacketId();
		// The test keeps the packet id in thumbnail, Bob's id in timestamp and the text in
		// jsonData; the first test reads these same fields back from the stored copy.
		ChatMessage message = new ChatMessage();
		message.setThumbnail(id.getPacketId());
		message.setTimestamp(bob.utId);
		message.setWidth(2);
		message.setJsonData(text);
		message.setReadTime(id.getTime1970());
		ChatManager.getInstance().sendSingleChat(message);
		return id.getPacketId();
	}

	private static ChatMessage stored(String packetId) {
		// The wait only checks that the row exists; the row is then read again after the wait.
		TestBackend.waitFor("message " + packetId + " in the chat database",
				() -> ChatSmsDatabase.getInstance().getFriendMessageByPacketId(packetId) != null);
		return ChatSmsDatabase.getInstance().getFriendMessageByPacketId(packetId);
	}

	@Test
	public void textReachesBobAndComesBackDelivered() throws Exception {
		bobComesOnline();

		String packetId = sendToBob("Hello Bob");

		ChatMessage received = stored(packetId);
		assertEquals("Hello Bob", received.getJsonData());
		// In the stored copy, the sender is in server time and the recipient is in timestamp.
		assertEquals(alice.utId, received.getServerTime());
		assertEquals(bob.utId, received.getTimestamp());
		TestBackend.waitFor("delivered by Bob", () -> delivered.contains(packetId + " by " + bob.utId));
	}

	@Test
	public void messageForBobWhileAwayArrivesWhenHeComesOnline() throws Exception {
		String packetId = sendToBob("Are you there?");
		// An empty pending list is taken to mean the relay has accepted the message while Bob
		// still has no client.
		TestBackend.waitFor("the relay to keep it", () -> Chat.getInstance().getPendingFriendMessages().isEmpty());

		bobComesOnline();

		assertEquals("Are you there?", stored(packetId).getJsonData());
	}

	@Test
	public void historyRequestReturnsTheStoredMessages() {
		String first = sendToBob("first");
		String second = sendToBob("second");
		TestBackend.waitFor("the relay to keep them", () -> Chat.getInstance().getPendingFriendMessages().isEmpty());

		ChatMessage request = new ChatMessage();
		request.setTimestamp(bob.utId);
		request.setThumbnail(ChatManager.getInstance().generatePacketId().getPacketId());
		request.setDeliveryStatus(1);
		request.setType(10);
		ChatManager.getInstance().sendFriendHistoryRequest(request);

		// Bob never comes online in this test, yet both packet ids must appear in the chat
		// database.
		assertEquals("first", stored(first).getJsonData());
		assertEquals("second", stored(second).getJsonData());
	}
}
