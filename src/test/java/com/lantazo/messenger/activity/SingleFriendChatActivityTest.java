package com.lantazo.messenger.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lantazo.authserver.AuthRegisterService;
import com.lantazo.backend.Backend;
import com.lantazo.backend.Store;
import com.lantazo.imsdk.Chat;
import com.lantazo.imsdk.IChatEventHandler;
import com.lantazo.messenger.chat2.ChatNavigator;
import com.lantazo.messenger.storage.ChatSmsDatabase;
import com.lantazo.ringlite.ProfileActivity;
import com.lantazo.ringlite.R;
import com.lantazo.ringlite.ShadowCallPropertyNoLibrary;
import com.lantazo.testing.Peer;
import com.lantazo.testing.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The one-to-one chat screen as the app opens it (ChatNavigator from the home screen), signed in as
 * Alice; Bob is a second chat client on the chat relay, which records what reaches him. The voice
 * SDK's native library is not loaded (notifications read CallProperty).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowCallPropertyNoLibrary.class)
public class SingleFriendChatActivityTest {

	@Rule
	public TestBackend backend = new TestBackend();

	private Store.User alice, bob;
	private Chat bobChat;
	private SingleFriendChatActivity chat;
	private ProfileActivity home;
	/** What reached Bob's chat client: the arguments of each message, who was seen typing. */
	private final List<Object[]> received = new CopyOnWriteArrayList<Object[]>();
	private final List<String> typing = new CopyOnWriteArrayList<String>();

	@Before
	public void openChatWithBob() throws Exception {
		alice = backend.addUser("Alice", "alice-pw");
		bob = backend.addUser("Bob", "bob-pw");
		home = backend.signIn(alice, "alice-pw");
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
		bobChat.registerFriendChat(alice.utId, "Alice", "", Backend.HOST, backend.server.chatPort(), 2, "", 1, 1, 1, 0, 0);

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

	/** The chat's message list. */
	private static RecyclerView list(View view) {
		if (view instanceof RecyclerView) {
			return (RecyclerView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				RecyclerView found = list(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Each row of the chat list as the user sees it when scrolled to it: its shown texts. */
	@SuppressWarnings("unchecked")
	private List<String> shownTexts() {
		List<String> texts = new ArrayList<String>();
		RecyclerView list = list(chat.getWindow().getDecorView());
		RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
		for (int i = 0; i < adapter.getItemCount(); i++) {
			RecyclerView.ViewHolder row = adapter.onCreateViewHolder(list, adapter.getItemViewType(i));
			adapter.onBindViewHolder(row, i);
			collectTexts(row.itemView, texts);
		}
		return texts;
	}

	private static void collectTexts(View view, List<String> texts) {
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			texts.add(((TextView) view).getText().toString().trim());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	private void waitForShown(String text) {
		TestBackend.waitFor("\"" + text + "\" on the chat screen", () -> shownTexts().contains(text));
	}

	/** Bob sends a text to Alice from his chat client. */
	private String bobSends(int type, String message) {
		com.lantazo.imsdk.PacketTimeId id = bobChat.generatePacketId();
		bobChat.sendFriendChat(id.getPacketId(), alice.utId, type, 0, message, id.getTime1970(), false);
		return id.getPacketId();
	}

	private void reopenChat() {
		chat.finish();
		ChatNavigator.startSingleFriendChat(home, bob.utId, "Bob", false, false);
		chat = Robolectric.buildActivity(SingleFriendChatActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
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

	@Test
	public void messageFromBobAppearsInTheOpenChat() {
		bobSends(2, "Hello Alice");

		waitForShown("Hello Alice");
	}

	@Test
	public void reopenedChatShowsTheHistoryOfBothSides() {
		type("Hi Bob");
		chat.findViewById(R.id.sendBtn).performClick();
		TestBackend.waitFor("Bob to receive it", () -> !received.isEmpty());
		bobSends(2, "Hi Alice");
		waitForShown("Hi Alice");

		reopenChat();

		waitForShown("Hi Bob");
		waitForShown("Hi Alice");
	}
}
