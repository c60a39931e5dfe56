package com.lantazo.messenger.chatlog;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lantazo.authserver.AuthRegisterService;
import com.lantazo.backend.Backend;
import com.lantazo.backend.Store;
import com.lantazo.imsdk.Chat;
import com.lantazo.imsdk.IChatEventHandler;
import com.lantazo.ringlite.ProfileActivity;
import com.lantazo.ringlite.R;
import com.lantazo.testing.Peer;
import com.lantazo.testing.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * The chats tab of the home screen, signed in as Alice; Bob and Carol are chat clients of their
 * own on the chat relay.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatLogFragmentTest {

	@Rule
	public TestBackend backend = new TestBackend();

	private Store.User alice;
	private ProfileActivity home;
	private final List<Chat> clients = new ArrayList<Chat>();

	@Before
	public void signInAlice() {
		alice = backend.addUser("Alice", "alice-pw");
		home = backend.signIn(alice, "alice-pw");
		TestBackend.runStartedService(AuthRegisterService.class);
	}

	@After
	public void closeClients() {
		for (Chat client : clients) {
			client.cleanUp(1);
		}
	}

	/** Another user's chat client, registered with the relay as Alice's chat partner. */
	private Chat client(Store.User user, String password) throws Exception {
		Peer device = backend.peer(user, password);
		Chat chat = Chat.newClient(user.utId, Backend.HOST, backend.server.chatPort(), device.sessionId);
		chat.registerEventHandler((IChatEventHandler) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IChatEventHandler.class }, (proxy, method, args) -> null));
		chat.registerFriendChat(alice.utId, "Alice", "", Backend.HOST, backend.server.chatPort(), 2, "", 2, 2, 1, 0, 0);
		clients.add(chat);
		return chat;
	}

	private static void send(Chat from, long to, String text) {
		from.sendFriendChat(from.generatePacketId().getPacketId(), to, 2, 0, text, from.getCurrentServerSyncedTime(), false);
	}

	/** The rows the chat list shows: "name: last message". */
	private List<String> rows() {
		RecyclerView list = (RecyclerView) home.findViewById(R.id.chat_log_recy_view);
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 1600);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; list.getVisibility() == View.VISIBLE && i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			rows.add(((TextView) row.findViewById(R.id.userName)).getText() + ": "
					+ ((TextView) row.findViewById(R.id.message)).getText());
		}
		return rows;
	}

	private void waitForRows(String what, String... expected) {
		List<String> wanted = java.util.Arrays.asList(expected);
		try {
			TestBackend.waitFor(what, () -> rows().equals(wanted));
		} catch (AssertionError e) {
			assertEquals(what, wanted, rows());
		}
	}

	@Test
	public void listsTheLatestMessageOfEachChatAndDeletesOne() throws Exception {
		Store.User bob = backend.addUser("Bob", "bob-pw");
		Store.User carol = backend.addUser("Carol", "carol-pw");
		Chat bobChat = client(bob, "bob-pw");
		Chat carolChat = client(carol, "carol-pw");

		send(bobChat, alice.utId, "Hi Alice");
		waitForRows("Bob's chat", "Bob: Hi Alice");
		send(carolChat, alice.utId, "Lunch?");
		waitForRows("both chats, newest first", "Carol: Lunch?", "Bob: Hi Alice");
		send(bobChat, alice.utId, "Are you there?");
		waitForRows("Bob's latest on top", "Bob: Are you there?", "Carol: Lunch?");

		RecyclerView list = (RecyclerView) home.findViewById(R.id.chat_log_recy_view);
		list.getChildAt(1).performLongClick();
		home.findViewById(R.id.delete_log).performClick();

		waitForRows("Carol's chat deleted", "Bob: Are you there?");
	}
}
