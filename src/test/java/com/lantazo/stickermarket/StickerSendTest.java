/*
 * Signs one user in and connects a second user's chat client straight to the backend's chat port.
 * A proxy handler records each friend message that client receives as its type and text. The test
 * then opens the chat, taps the first sticker of the default set and an emoticon, and waits for
 * both to show up in that record. The client is kept in a field so that the @After step can clean
 * it up even when the test fails.
 */
package com.lantazo.stickermarket;

import static com.lantazo.stickermarket.StickerMarketTest.start;
import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.lantazo.authserver.AuthRegisterService;
import com.lantazo.backend.Backend;
import com.lantazo.backend.Store;
import com.lantazo.imsdk.Chat;
import com.lantazo.imsdk.IChatEventHandler;
import com.lantazo.messenger.activity.SingleFriendChatActivity;
import com.lantazo.messenger.chat2.ChatNavigator;
import com.lantazo.ringlite.ProfileActivity;
import com.lantazo.ringlite.R;
import com.lantazo.testing.Peer;
import com.lantazo.testing.TestBackend;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A sticker and an emoticon from the chat's sticker panel reach the friend's chat client. */
@RunWith(RobolectricTestRunner.class)
public class StickerSendTest {

	@Rule
	public final TestBackend backend = new TestBackend();

	private Chat bobChat;

	@After
	public void closeBob() {
		if (bobChat != null) {
			bobChat.cleanUp(1);
		}
	}

	@Test
	public void sendStickerAndEmoticon() throws Exception {
		Store.User alice = backend.addUser("Alice", "secret1");
		Store.User bob = backend.addUser("Bob", "secret2");
		ProfileActivity home = backend.signIn(alice, "secret1");
		TestBackend.runStartedService(AuthRegisterService.class);
		// Bob's chat client records the type and text of what reaches him
		List<String> received = new CopyOnWriteArrayList<String>();
		Peer device = backend.peer(bob, "secret2");
		bobChat = Chat.newClient(bob.utId, Backend.HOST, backend.server.chatPort(), device.sessionId);
		// A dynamic proxy implements the handler interface; every method except
		// onFriendChatReceived does nothing.
		bobChat.registerEventHandler((IChatEventHandler) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IChatEventHandler.class }, (proxy, method, args) -> {
					if (method.getName().equals("onFriendChatReceived")) {
						// Records the fourth and sixth arguments joined by a space, with the text
						// trimmed.
						received.add(args[3] + " " + ((String) args[5]).trim());
					}
					return null;
				}));
		bobChat.requestForOffline(0, 0);
		ChatNavigator.startSingleFriendChat(home, bob.utId, bob.name, false, false);
		SingleFriendChatActivity chat = start(home, SingleFriendChatActivity.class);

		// the default set, fetched at sign-in, fills the panel's page; a tap sends its sticker
		chat.findViewById(R.id.emoticon_Btn).performClick();
		ViewPager pager = (ViewPager) chat.findViewById(R.id.view_pager_sticker);
		RecyclerView[] stickers = new RecyclerView[1];
		TestBackend.waitFor("the default set's stickers", () -> pager.getChildCount() > 0
				&& (stickers[0] = (RecyclerView) pager.getChildAt(0).findViewById(R.id.rv_sticker_image)).getChildCount() == 4);
		stickers[0].getChildAt(0).findViewById(R.id.item).performClick();
		// The expected entry is the message type, a space and the sticker's path, as the handler
		// records it.
		TestBackend.waitFor("Bob to receive the sticker", () -> received.contains("6 1/101/1.png"));

		// an emoticon goes into the message being written and is sent with it
		chat.findViewById(R.id.emoticon_pannel_Btn).performClick();
		RecyclerView emoticons = (RecyclerView) chat.findViewById(R.id.gv_emoticon);
		TestBackend.waitFor("the emoticons", () -> emoticons.getChildCount() == 4);
		emoticons.getChildAt(0).findViewById(R.id.item).performClick();
		// Tapping an emoticon only puts its text in the message field; the send button sends it.
		assertEquals(":)", ((EditText) chat.findViewById(R.id.chatMessage)).getText().toString().trim());
		chat.findViewById(R.id.sendBtn).performClick();
		TestBackend.waitFor("Bob to receive the emoticon", () -> received.size() == 2);
		// The second entry's text after its first space is the emoticon.
		assertEquals(":)", received.get(1).substring(received.get(1).indexOf(' ') + 1));
	}
}
