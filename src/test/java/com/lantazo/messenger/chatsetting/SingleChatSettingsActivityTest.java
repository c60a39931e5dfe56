package com.lantazo.messenger.chatsetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.GridView;

import com.lantazo.authserver.AuthRegisterService;
import com.lantazo.backend.Store;
import com.lantazo.messenger.activity.SingleFriendChatActivity;
import com.lantazo.messenger.chat2.ChatNavigator;
import com.lantazo.ringlite.ProfileActivity;
import com.lantazo.ringlite.R;
import com.lantazo.ringlite.ShadowCallPropertyNoLibrary;
import com.lantazo.testing.TestBackend;
import com.lantazo.util.ChatBackgroundPrefs;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Chat settings as the chat screen opens them, signed in as Alice in a chat with Bob; chat
 * backgrounds come from the backend replacement's catalogue.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowCallPropertyNoLibrary.class)
public class SingleChatSettingsActivityTest {

	@Rule
	public TestBackend backend = new TestBackend();

	private Store.User bob;
	private SingleChatSettingsActivity settings;

	@Before
	public void openChatSettings() {
		Store.User alice = backend.addUser("Alice", "alice-pw");
		bob = backend.addUser("Bob", "bob-pw");
		ProfileActivity home = backend.signIn(alice, "alice-pw");
		TestBackend.runStartedService(AuthRegisterService.class);
		ChatNavigator.startSingleFriendChat(home, bob.utId, "Bob", false, false);
		SingleFriendChatActivity chat = Robolectric.buildActivity(SingleFriendChatActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();

		chat.findViewById(R.id.chat_settings_friend).performClick();

		Intent opened = shadowOf(chat).getNextStartedActivity();
		assertEquals(SingleChatSettingsActivity.class.getName(), opened.getComponent().getClassName());
		settings = Robolectric.buildActivity(SingleChatSettingsActivity.class, opened).setup().get();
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
}
