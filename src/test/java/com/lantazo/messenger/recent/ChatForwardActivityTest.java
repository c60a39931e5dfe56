package com.lantazo.messenger.recent;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantazo.authserver.AuthRegisterService;
import com.lantazo.backend.Backend;
import com.lantazo.backend.Store;
import com.lantazo.imsdk.Chat;
import com.lantazo.imsdk.IChatEventHandler;
import com.lantazo.imsdk.PacketTimeId;
import com.lantazo.messenger.activity.SingleFriendChatActivity;
import com.lantazo.messenger.chat2.ChatNavigator;
import com.lantazo.ringlite.ProfileActivity;
import com.lantazo.ringlite.R;
import com.lantazo.ringlite.ShadowCallPropertyNoLibrary;
import com.lantazo.testing.Peer;
import com.lantazo.testing.TestBackend;

import org.junit.After;
import org.junit.Test;
import org.junit.Rule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Forwarding a message from the chat screen, signed in as Alice: Bob and Carol are second chat
 * clients on the chat relay, recording the messages that reach them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowCallPropertyNoLibrary.class)
public class ChatForwardActivityTest {

	@Rule
	public TestBackend backend = new TestBackend();

	private Store.User alice;
	private final List<Chat> others = new ArrayList<Chat>();
	private final List<String> toCarol = new CopyOnWriteArrayList<String>();

	@After
	public void closeOthers() {
		for (Chat chat : others) {
			chat.cleanUp(1);
		}
	}

	private Chat friend(Store.User user, String password, List<String> received) throws Exception {
		Peer device = backend.peer(user, password);
		Chat chat = Chat.newClient(user.utId, Backend.HOST, backend.server.chatPort(), device.sessionId);
		chat.registerEventHandler((IChatEventHandler) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IChatEventHandler.class }, (proxy, method, args) -> {
					if (method.getName().equals("onFriendChatReceived")) {
						received.add(((String) args[5]).trim());
					}
					return null;
				}));
		chat.requestForOffline(0, 0);
		chat.registerFriendChat(alice.utId, "Alice", "", Backend.HOST, backend.server.chatPort(), 2, "", 1, 1, 1, 0, 0);
		others.add(chat);
		return chat;
	}

	private void send(Chat from, String text) {
		PacketTimeId id = from.generatePacketId();
		from.sendFriendChat(id.getPacketId(), alice.utId, 2, 0, text, id.getTime1970(), false);
	}

	private static View find(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().trim().equals(text)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static RecyclerView list(View view, int id) {
		if (view instanceof RecyclerView && view.getId() == id && view.isShown()) {
			return (RecyclerView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				RecyclerView found = list(((ViewGroup) view).getChildAt(i), id);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The row of the list showing the text, bound as the list binds it, or null. */
	@SuppressWarnings("unchecked")
	private static View row(RecyclerView list, String text) {
		RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list == null ? null : list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
			RecyclerView.ViewHolder row = adapter.onCreateViewHolder(list, adapter.getItemViewType(i));
			adapter.onBindViewHolder(row, i);
			if (find(row.itemView, text) != null) {
				return row.itemView;
			}
		}
		return null;
	}

	@Test
	public void messageForwardedToARecentChatReachesIt() throws Exception {
		alice = backend.addUser("Alice", "alice-pw");
		Store.User bob = backend.addUser("Bob", "bob-pw");
		Store.User carol = backend.addUser("Carol", "carol-pw");
		ProfileActivity home = backend.signIn(alice, "alice-pw");
		TestBackend.runStartedService(AuthRegisterService.class);
		send(friend(carol, "carol-pw", toCarol), "Hi from Carol");
		send(friend(bob, "bob-pw", new ArrayList<String>()), "Pass this on");

		ChatNavigator.startSingleFriendChat(home, bob.utId, "Bob", false, false);
		SingleFriendChatActivity chat = Robolectric.buildActivity(SingleFriendChatActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		View[] message = new View[1];
		TestBackend.waitFor("Bob's message", () -> (message[0] = find(row(list(chat.getWindow().getDecorView(), R.id.recycle_main), "Pass this on"), "Pass this on")) != null);
		message[0].performLongClick();
		chat.findViewById(R.id.iv_forward).performClick();

		Intent forwardIntent = shadowOf(chat).getNextStartedActivityForResult().intent;
		ChatForwardActivity forward = Robolectric.buildActivity(ChatForwardActivity.class, forwardIntent).setup().get();
		View[] carolRow = new View[1];
		TestBackend.waitFor("Carol's chat among the recent chats", () -> (carolRow[0] = row(list(forward.getWindow().getDecorView(), R.id.chat_log_recy_view), "Hi from Carol")) != null);
		carolRow[0].performClick();
		forward.findViewById(R.id.iv_send_forward).performClick();

		shadowOf(chat).receiveResult(forwardIntent, shadowOf(forward).getResultCode(), shadowOf(forward).getResultIntent());
		Intent carolChat = shadowOf(chat).getNextStartedActivity();
		assertEquals(SingleFriendChatActivity.class.getName(), carolChat.getComponent().getClassName());
		Robolectric.buildActivity(SingleFriendChatActivity.class, carolChat).setup();
		// The forwarded copy goes out a second after the chat opens.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));

		TestBackend.waitFor("Carol to receive it", () -> toCarol.contains("Pass this on"));
		assertEquals(Activity.RESULT_OK, shadowOf(forward).getResultCode());
	}
}
