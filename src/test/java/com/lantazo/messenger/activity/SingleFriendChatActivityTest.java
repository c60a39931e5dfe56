package com.lantazo.messenger.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.lantazo.authserver.AuthRegisterService;
import com.lantazo.backend.Backend;
import com.lantazo.backend.Store;
import com.lantazo.imsdk.Chat;
import com.lantazo.imsdk.IChatEventHandler;
import com.lantazo.messenger.chat2.ChatNavigator;
import com.lantazo.messenger.storage.ChatSmsDatabase;
import com.lantazo.ringlite.ProfileActivity;
import com.lantazo.ringlite.R;
import com.lantazo.testing.Peer;
import com.lantazo.testing.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The one-to-one chat screen as the app opens it (ChatNavigator from the home screen), signed in as
 * Alice; Bob is a second chat client on the chat relay, which records what reaches him.
 */
@RunWith(RobolectricTestRunner.class)
public class SingleFriendChatActivityTest {

	@Rule
	public TestBackend backend = new TestBackend();

	private Store.User alice, bob;
	private Chat bobChat;
	private SingleFriendChatActivity chat;
	/** What reached Bob's chat client: the arguments of each message, who was seen typing. */
	private final List<Object[]> received = new CopyOnWriteArrayList<Object[]>();
	private final List<String> typing = new CopyOnWriteArrayList<String>();

	@Before
	public void openChatWithBob() throws Exception {
		alice = backend.addUser("Alice", "alice-pw");
		bob = backend.addUser("Bob", "bob-pw");
		ProfileActivity home = backend.signIn(alice, "alice-pw");
		TestBackend.runStartedService(AuthRegisterService.class);

		Peer device = backend.peer(bob, "bob-pw");
		bobChat = Chat.newClient(bob.utId, Backend.HOST, backend.server.chatPort(), device.sessionId);
		bobChat.registerEventHandler((IChatEventHandler) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IChatEventHandler.class }, (proxy, method, args) -> {
					if (method.getName().equals("onFriendChatReceived")) {
						received.add(args);
					} else if (method.getName().equals("onFriendChatTyping")) {
						typing.add(String.valueOf(args[0]));
					}
					return null;
				}));
		bobChat.requestForOffline(0, 0);

		ChatNavigator.startSingleFriendChat(home, bob.utId, "Bob", false, false);
		Intent intent = shadowOf(home).getNextStartedActivity();
		chat = Robolectric.buildActivity(SingleFriendChatActivity.class, intent).setup().get();
	}

	@After
	public void closeBob() {
		bobChat.cleanUp(1);
	}

	private void type(String text) {
		((EditText) chat.findViewById(R.id.chatMessage)).setText(text);
	}

	@Test
	public void typedMessageReachesBobAndIsMarkedDelivered() {
		type("Hi Bob");
		chat.findViewById(R.id.sendBtn).performClick();

		TestBackend.waitFor("Bob to receive it", () -> !received.isEmpty());
		assertEquals("Hi Bob", ((String) received.get(0)[5]).trim());
		String packetId = (String) received.get(0)[2];
		TestBackend.waitFor("the message marked delivered", () -> ChatSmsDatabase.getInstance().getFriendChatStatus(packetId) == 2);
	}

	@Test
	public void typingReachesBob() {
		type("H");

		TestBackend.waitFor("Bob to see Alice typing", () -> typing.contains(String.valueOf(alice.utId)));
	}

	@Test
	public void blankMessageIsNotSentAndAsksForText() {
		type("   ");
		chat.findViewById(R.id.sendBtn).performClick();

		assertEquals(chat.getString(R.string.enter_message), ShadowToast.getTextOfLatestToast());
		assertTrue(received.isEmpty());
	}
}
