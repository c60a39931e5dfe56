package com.lantazo.messenger.chatsetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.TextView;

import com.lantazo.backend.Backend;
import com.lantazo.imsdk.Chat;
import com.lantazo.imsdk.IChatEventHandler;
import com.lantazo.imsdk.PacketTimeId;
import com.lantazo.messenger.storage.ChatSmsDatabase;
import com.lantazo.testing.Peer;

import com.lantazo.authserver.AuthRegisterService;
import com.lantazo.backend.Store;
import com.lantazo.messenger.activity.SingleFriendChatActivity;
import com.lantazo.messenger.chat2.ChatNavigator;
import com.lantazo.ringlite.ProfileActivity;
import com.lantazo.ringlite.R;
import com.lantazo.ringlite.ShadowCallPropertyNoLibrary;
import com.lantazo.testing.TestBackend;
import com.lantazo.util.ChatBackgroundPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Chat settings as the chat screen opens them, signed in as Alice in a chat with Bob (a second chat
 * client on the chat relay); chat backgrounds come from the backend replacement's catalogue.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowCallPropertyNoLibrary.class)
public class SingleChatSettingsActivityTest {

	@Rule
	public TestBackend backend = new TestBackend();

	private Store.User alice, bob;
	private Chat bobChat;
	private final List<String> blocked = new CopyOnWriteArrayList<String>();
	private ProfileActivity home;
	private SingleFriendChatActivity chat;
	private SingleChatSettingsActivity settings;

	@Before
	public void openChatSettings() throws Exception {
		alice = backend.addUser("Alice", "alice-pw");
		bob = backend.addUser("Bob", "bob-pw");
		home = backend.signIn(alice, "alice-pw");
		TestBackend.runStartedService(AuthRegisterService.class);

		Peer device = backend.peer(bob, "bob-pw");
		bobChat = Chat.newClient(bob.utId, Backend.HOST, backend.server.chatPort(), device.sessionId);
		bobChat.registerEventHandler((IChatEventHandler) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IChatEventHandler.class }, (proxy, method, args) -> {
					if (method.getName().equals("onBlocked")) {
						blocked.add(String.valueOf(args[1]));
					}
					return null;
				}));
		bobChat.requestForOffline(0, 0);
		bobChat.registerFriendChat(alice.utId, "Alice", "", Backend.HOST, backend.server.chatPort(), 2, "", 1, 1, 1, 0, 0);

		ChatNavigator.startSingleFriendChat(home, bob.utId, "Bob", false, false);
		chat = Robolectric.buildActivity(SingleFriendChatActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();

		chat.findViewById(R.id.chat_settings_friend).performClick();

		Intent opened = shadowOf(chat).getNextStartedActivity();
		assertEquals(SingleChatSettingsActivity.class.getName(), opened.getComponent().getClassName());
		settings = Robolectric.buildActivity(SingleChatSettingsActivity.class, opened).setup().get();
	}

	@After
	public void closeBob() {
		bobChat.cleanUp(1);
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

	/** Chooses an item of the bottom menu the screen shows last. */
	private static void choose(int item) {
		Dialog menu = ShadowDialog.getLatestDialog();
		((DialogInterface.OnClickListener) ReflectionHelpers.getField(ReflectionHelpers.getField(menu, "builder"), "listener")).onClick(menu, item);
	}

	@Test
	public void backgroundFromTheCatalogueBecomesTheChatBackground() throws Exception {
		settings.findViewById(R.id.tv_more_background).performClick();
		choose(R.id.item_more_background);

		GridView grid = (GridView) settings.findViewById(R.id.chatGridView);
		TestBackend.waitFor("the catalogue in the grid", () -> grid.getAdapter().getCount() > 2);
		grid.getAdapter().getView(1, null, grid).performClick();

		String chosen = ChatBackgroundPrefs.getMainBackground(bob.utId);
		assertTrue(chosen, chosen.endsWith("/bg_01.jpg"));
		HttpURLConnection image = (HttpURLConnection) new URL(chosen).openConnection();
		assertEquals(200, image.getResponseCode());
		assertEquals("image/png", image.getContentType());
		assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
		assertTrue(settings.isFinishing());
	}

	@Test
	public void chatWithNotificationsOffPostsNone() {
		CompoundButton notifications = (CompoundButton) settings.findViewById(R.id.switch_view_notification);
		notifications.setPressed(true);
		notifications.performClick();
		assertFalse(ChatBackgroundPrefs.isChatNotificationEnabled(bob.utId));
		settings.finish();
		chat.finish();

		PacketTimeId id = bobChat.generatePacketId();
		bobChat.sendFriendChat(id.getPacketId(), alice.utId, 2, 0, "Quietly", id.getTime1970(), false);

		TestBackend.waitFor("the message", () -> ChatSmsDatabase.getInstance().getFriendMessageByPacketId(id.getPacketId()) != null);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		NotificationManager manager = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
	}

	@Test
	public void blockingBobFromTheSettingsReachesHim() {
		settings.findViewById(R.id.tv_block_friend).performClick();
		find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), settings.getString(R.string.yes)).performClick();

		TestBackend.waitFor("Bob to be told he is blocked", () -> !blocked.isEmpty());
	}
}
