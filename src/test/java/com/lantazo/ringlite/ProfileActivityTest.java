/*
 * Robolectric tests that drive the signed-in home screen against the in-process server held by the
 * TestBackend rule. Each test signs a user in to get a live ProfileActivity, acts on it as a user
 * would, and checks the views or the intent it starts. showTab and texts read what the user sees
 * on a tab. open builds the screen an intent names. bobSends uses a second chat client to put a
 * real message into Alice's local database, so the chats tab has something to list.
 */
package com.lantazo.ringlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantazo.authserver.AuthRegisterService;
import com.lantazo.backend.Backend;
import com.lantazo.backend.HttpApi;
import com.lantazo.backend.Store;
import com.lantazo.imsdk.Chat;
import com.lantazo.imsdk.IChatEventHandler;
import com.lantazo.imsdk.PacketTimeId;
import com.lantazo.messenger.groupchat.activity.GroupListActivity;
import com.lantazo.messenger.storage.ChatSmsDatabase;
import com.lantazo.stickermarket.activity.StickerMarketActivity;
import com.lantazo.testing.TestBackend;
import com.lantazo.voicecall.DialpadActivity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/** The home screen after sign-in, its tabs, header, menus and the screens they open. */
@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

	/** A 2x2 PNG, the stored photo. */
	private static final String PHOTO = "iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAAEElEQVR4nGP4z8AARAwQCgAf7gP9i18U1AAAAABJRU5ErkJggg==";

	/**
	 * JUnit applies this rule around every test; users, sign-in and the server are all reached
	 * through it.
	 */
	@Rule
	public final TestBackend backend = new TestBackend();

	/**
	 * Adds Alice and signs her in, returning the home activity; the password passed to both calls
	 * must match or the sign-in fails.
	 */
	private ProfileActivity signIn() {
		return backend.signIn(backend.addUser("Alice", "secret1"), "secret1");
	}

	/** Picks a tab as a tap does, and lets the next frames draw it. */
	private static List<String> showTab(ProfileActivity home, int position) {
		home.tabLayout.getTabAt(position).select();
		// Selecting a tab only posts the page change, so the main looper runs its queued and
		// delayed work for 100 ms before the page's views are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// The assertion below fails if the pager has built the page but it is not on screen, e.g.
		// still offscreen after a missed tab switch.
		View page = home.pagerAdapter.getItem(position).getView();
		assertTrue(page.isShown());
		return texts(page, new ArrayList<String>());
	}

	/** The texts the user sees under the view. */
	private static List<String> texts(View view, List<String> texts) {
		// isShown checks the whole parent chain, so text under a hidden parent is skipped even
		// though the recursion still visits it.
		if (view.isShown() && view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		}
		// The instanceof check ends the loop at once for leaf views; the walk is depth-first, so
		// texts come out in view-tree order.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			texts(((ViewGroup) view).getChildAt(i), texts);
		}
		return texts;
	}

	/** Starts the screen the intent names, as the system would. */
	private static Activity open(Intent intent) throws Exception {
		// The intent must be explicit: getComponent is read directly, and asSubclass throws if the
		// named class is not an Activity.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup drives the screen through create, start and resume until it is visible, as a
		// system launch would.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Bob's device sends Alice a text through the chat relay. */
	private void bobSends(Store.User alice, String text) throws Exception {
		// Adds a new Bob on every call, so each test calls this at most once.
		Store.User bob = backend.addUser("Bob", "bob-pw");
		Chat bobChat = Chat.newClient(bob.utId, Backend.HOST, backend.server.chatPort(), backend.peer(bob, "bob-pw").sessionId);
		// A do-nothing handler: callbacks that return boolean get false and all others get null,
		// so Bob's client ignores every event.
		bobChat.registerEventHandler((IChatEventHandler) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IChatEventHandler.class }, (proxy, method, args) -> method.getReturnType() == boolean.class ? false : null));
		bobChat.registerFriendChat(alice.utId, "Alice", "", Backend.HOST, backend.server.chatPort(), 2, "", 1, 1, 1, 0, 0);
		// One generated id supplies both the packet id and the send time, so the message can later
		// be found in Alice's database by that id.
		PacketTimeId id = bobChat.generatePacketId();
		bobChat.sendFriendChat(id.getPacketId(), alice.utId, 2, 0, text, id.getTime1970(), false);
		// Delivery is proven only once Alice's device has stored the message under Bob's packet
		// id; the wait polls until then.
		TestBackend.waitFor("the text to arrive", () -> ChatSmsDatabase.getInstance().getFriendMessageByPacketId(id.getPacketId()) != null);
		bobChat.cleanUp(1);
	}

	@Test
	public void eachTabShowsItsListAndHomeReopensOnTheLastOne() throws Exception {
		Store.User alice = backend.addUser("Alice", "secret1");
		ProfileActivity home = backend.signIn(alice, "secret1");
		// A fresh sign-in starts on the chats tab, position 0.
		assertEquals(0, home.viewPager.getCurrentItem());
		assertTrue(showTab(home, 0).contains(home.getString(R.string.no_chat_log_without_text)));
		// Runs the AuthRegisterService the app started, before Bob's message is sent.
		TestBackend.runStartedService(AuthRegisterService.class);
		bobSends(alice, "Hi Alice");
		// Each poll re-selects tab 0 and reads it again, so the list is re-read until the new
		// chat's text appears.
		TestBackend.waitFor("the chat in the list", () -> showTab(home, 0).contains("Hi Alice"));
		assertTrue(showTab(home, 1).contains("Alice"));
		// The floating button matching each tab is checked while that tab is showing: add friend
		// on contacts (1), dial pad on calls (2).
		assertEquals(View.VISIBLE, home.addFriendButton.getVisibility());
		assertTrue(showTab(home, 2).contains("No calls yet"));
		assertEquals(View.VISIBLE, home.dialpadButton.getVisibility());

		// Tab 2 was the last one shown, so the home screen started again must land there instead
		// of on the default 0.
		ProfileActivity.start(home);
		ProfileActivity again = Robolectric.buildActivity(ProfileActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		TestBackend.waitFor("the last tab", () -> again.viewPager.getCurrentItem() == 2);
	}

	@Test
	public void headerShowsTheStoredNameAndPhoto() {
		Store.User alice = backend.addUser("Alice", "secret1");
		// The stored path is relative; the app builds the request path the handler sees from it.
		alice.profileImage = "photos/alice.png";
		java.util.List<String> asked = new java.util.concurrent.CopyOnWriteArrayList<String>();
		// Records every request under /photos/ and answers each with the same PNG bytes, so the
		// test can check which variant the header asked for.
		backend.server.http.on("/photos/", exchange -> {
			asked.add(exchange.getRequestURI().getPath());
			HttpApi.reply(exchange, 200, "image/png", Base64.getDecoder().decode(PHOTO));
		});
		ProfileActivity home = backend.signIn(alice, "secret1");

		assertEquals("Alice", ((TextView) home.findViewById(R.id.tv_profile_name)).getText().toString());
		ImageView photo = home.profileImageView.getImageView();
		// Polls until the image view holds a bitmap, i.e. the download finished and was decoded.
		TestBackend.waitFor("the photo", () -> photo.getDrawable() instanceof BitmapDrawable);
		// the header asks for the cropped photo (the contacts tab's own row, for the thumbnail)
		assertTrue(asked.toString(), asked.contains("/photos/pcrpalice.png"));
	}

	@Test
	public void floatingMenuAndToolbarOpenTheirScreens() throws Exception {
		ProfileActivity home = signIn();
		// buttons and screens are read in step by index; search and chat search both open
		// SearchActivity.
		int[] buttons = { R.id.fab_add_friend, R.id.fab_group, R.id.fab_chat_search, R.id.fab_search, R.id.fab_settings, R.id.fab_sticker };
		Class<?>[] screens = { AddFriendTabActivity.class, GroupListActivity.class, SearchActivity.class, SearchActivity.class,
				ProfileSettingsActivity.class, StickerMarketActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			// The menu is expanded again before every tap so that each button is on screen when
			// clicked.
			home.fabMenu.expand();
			home.findViewById(buttons[i]).performClick();
			// getNextStartedActivity removes the intent it returns, so every tap's intent is read
			// exactly once.
			Intent next = shadowOf(home).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			Activity screen = open(next);
			assertFalse(screen.isFinishing());
			if (screen instanceof AddFriendTabActivity) {
				AddFriendTabActivity addFriend = (AddFriendTabActivity) screen;
				// The add-friend screen has three tabs; each must show its page once selected.
				for (int tab = 0; tab < 3; tab++) {
					addFriend.tabLayout.getTabAt(tab).select();
					shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
					assertTrue(addFriend.adapter.getItem(tab).getView().isShown());
				}
			}
		}

		// the contacts tab's add friend button opens the requests tab
		showTab(home, 1);
		home.addFriendButton.performClick();
		// Opened from the contacts tab, the add-friend screen starts on its requests tab, position
		// 1.
		AddFriendTabActivity requests = (AddFriendTabActivity) open(shadowOf(home).getNextStartedActivity());
		assertEquals(1, requests.viewPager.getCurrentItem());

		// the dial pad shows on the calls tab
		showTab(home, 2);
		home.dialpadButton.performClick();
		// The dial pad is started through the application context, so its intent is read from the
		// application's shadow, not the activity's.
		Intent dialpad = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(DialpadActivity.class.getName(), dialpad.getComponent().getClassName());
		assertFalse(open(dialpad).isFinishing());

		// The toolbar's search icon shows the search field in place.
		home.findViewById(R.id.im_search).performClick();
		assertTrue(home.findViewById(R.id.searchEt).isShown());
	}

	@Test
	public void notificationExtrasOpenTheirTab() {
		ProfileActivity home = signIn();
		// A String friendId together with a utid marks a friend-request tap, which should open the
		// contacts tab (1).
		Intent friendRequest = new Intent(home, ProfileActivity.class).putExtra("friendId", "Bob").putExtra("utid", 5L)
				.putExtra("is_comesfrom_push", true);
		ProfileActivity fromRequest = Robolectric.buildActivity(ProfileActivity.class, friendRequest).setup().get();
		TestBackend.waitFor("the contacts tab", () -> fromRequest.viewPager.getCurrentItem() == 1);

		// A long friendId marks a chat tap: home stays on the chats tab (0) and keeps the id as
		// the String "7" for the chat to open.
		Intent chat = new Intent(home, ProfileActivity.class).putExtra("friendId", 7L).putExtra("is_comesfrom_push", true);
		ProfileActivity fromChat = Robolectric.buildActivity(ProfileActivity.class, chat).setup().get();
		TestBackend.waitFor("the chats tab", () -> fromChat.viewPager.getCurrentItem() == 0);
		assertEquals("7", fromChat.pendingChatId);
	}

	@Test
	public void newVersionDialogCannotBeCancelled() throws Exception {
		Store.User alice = backend.addUser("Alice", "secret1");
		backend.signIn(alice, "secret1");
		// a sign-in reply telling of a new version, as a silent re-login gets it
		backend.server.auth.push(alice, 20, new JSONObject().put("sucs", true).put("nwVsn", true).put("mg", "Please update"));
		// Polls until the newest dialog is an AlertDialog that is showing.
		TestBackend.waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The dialog is not cancelable, and pressing back leaves it showing, so the user can't
		// dismiss the update notice.
		assertFalse(shadowOf(dialog).isCancelable());
		dialog.onBackPressed();
		assertTrue(dialog.isShowing());
	}
}
