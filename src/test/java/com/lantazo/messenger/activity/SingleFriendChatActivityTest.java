/*
 * Runs the one-to-one chat screen under Robolectric against TestBackend. Before each test, Alice
 * signs in on the app, Bob signs in on a second device with a real chat client, and the chat with
 * Bob opens through ChatNavigator. Bob's client reports events to a dynamic proxy that records
 * them in lists. Tests send from either side, then poll with TestBackend.waitFor until the
 * received packets, the chat database or the screen's rows show the result. After each test, the
 * screen is destroyed if still alive and Bob's client is cleaned up.
 */
package com.lantazo.messenger.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import com.lantazo.imsdk.SeenPacketDTO;
import com.lantazo.messenger.chat2.ChatBlockPanel;
import com.lantazo.messenger.chat2.ChatInfoDialogFragment;
import com.lantazo.messenger.chat2.ChatManager;
import com.lantazo.messenger.chat2.ChatNavigator;
import com.lantazo.messenger.events.ActivityRegistry;
import com.lantazo.messenger.storage.ChatSmsDatabase;
import com.lantazo.ringlite.ProfileActivity;
import com.lantazo.ringlite.R;
import com.lantazo.testing.Peer;
import com.lantazo.voicecall.receiver.NetworkChangeReceiver;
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
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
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
	private org.robolectric.android.controller.ActivityController<SingleFriendChatActivity> chatScreen;
	private ProfileActivity home;
	/** What reached Bob's chat client: the arguments of each message, who was seen typing. */
	private final List<Object[]> received = new CopyOnWriteArrayList<Object[]>();
	/**
	 * The event handler writes these lists while the polling test reads them, so each is a
	 * CopyOnWriteArrayList that can be iterated while another entry is added.
	 */
	private final List<String> typing = new CopyOnWriteArrayList<String>();
	/**
	 * Arguments of each edit Bob's client reports; the edit test reads index 2 as the packet id
	 * and index 5 as the new text.
	 */
	private final List<Object[]> edited = new CopyOnWriteArrayList<Object[]>();
	/**
	 * Packet ids from each delete reported to Bob's client.
	 */
	private final List<String> deleted = new CopyOnWriteArrayList<String>();
	/**
	 * Each seen packet is kept as "packetId status", so a test can look for one pair as a single
	 * string.
	 */
	private final List<String> seen = new CopyOnWriteArrayList<String>();

	@Before
	@SuppressWarnings("unchecked")
	public void openChatWithBob() throws Exception {
		alice = backend.addUser("Alice", "alice-pw");
		bob = backend.addUser("Bob", "bob-pw");
		home = backend.signIn(alice, "alice-pw");
		// Runs the AuthRegisterService that sign-in asked to start, since Robolectric only records
		// service starts.
		TestBackend.runStartedService(AuthRegisterService.class);

		Peer device = backend.peer(bob, "bob-pw");
		bobChat = Chat.newClient(bob.utId, Backend.HOST, backend.server.chatPort(), device.sessionId);
		// The proxy implements the whole IChatEventHandler interface: it records the five events
		// below and does nothing for any other call.
		bobChat.registerEventHandler((IChatEventHandler) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IChatEventHandler.class }, (proxy, method, args) -> {
					if (method.getName().equals("onFriendChatReceived")) {
						received.add(args);
					} else if (method.getName().equals("onFriendChatTyping")) {
						typing.add(String.valueOf(args[0]));
					} else if (method.getName().equals("onFriendChatEdited")) {
						edited.add(args);
					} else if (method.getName().equals("onFriendChatDeleted")) {
						// In a delete event, args[2] is the list of deleted packet ids.
						deleted.addAll((List<String>) args[2]);
					} else if (method.getName().equals("onFriendChatSeen")) {
						for (SeenPacketDTO packet : (List<SeenPacketDTO>) args[1]) {
							seen.add(packet.getPacketId() + " " + packet.getMessageStatus());
						}
					}
					return null;
				}));
		bobChat.requestForOffline(0, 0);
		// Bob's client registers a friend chat with Alice on the test relay's host and port; his
		// sends below go through it.
		bobChat.registerFriendChat(alice.utId, "Alice", "", Backend.HOST, backend.server.chatPort(), 2, "", 1, 1, 1, 0, 0);

		// ChatNavigator only asks home to start the activity; the recorded intent is then built
		// into a real activity by setup.
		ChatNavigator.startSingleFriendChat(home, bob.utId, "Bob", false, false);
		Intent intent = shadowOf(home).getNextStartedActivity();
		chatScreen = Robolectric.buildActivity(SingleFriendChatActivity.class, intent).setup();
		chat = chatScreen.get();
	}

	@After
	public void closeBob() {
		// the chat screen ends with its test, so its list lays out no frame in the next one
		if (!chat.isDestroyed()) {
			// Drives the lifecycle to destroy, which Robolectric does not do by itself; this is
			// skipped when a test has already destroyed the screen.
			chatScreen.pause().stop().destroy();
		}
		// Bob's client is closed after every test, whatever state the screen is in.
		bobChat.cleanUp(1);
	}

	private void type(String text) {
		((EditText) chat.findViewById(R.id.chatMessage)).setText(text);
	}

	/** The chat's message list. */
	/** Each row of the chat list as the user sees it when scrolled to it: its shown texts. */
	private List<String> shownTexts() {
		// TestBackend.boundRows gives the rows of the window's first RecyclerView, bound as when
		// scrolled to; their visible texts are gathered in row order.
		List<String> texts = new ArrayList<String>();
		for (View row : TestBackend.boundRows(TestBackend.first(chat.getWindow().getDecorView(), RecyclerView.class))) {
			collectTexts(row, texts);
		}
		return texts;
	}

	private static void collectTexts(View view, List<String> texts) {
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			// Texts are trimmed, so a bubble matches its typed text even with surrounding
			// whitespace.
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

	/** Alice types a message and presses send; returns its packet id once Bob has it. */
	private String aliceSends(String text) {
		// Counting before sending lets the wait tell Alice's new message from ones Bob already
		// had.
		int before = received.size();
		type(text);
		chat.findViewById(R.id.sendBtn).performClick();
		TestBackend.waitFor("Bob to receive \"" + text + "\"", () -> received.size() > before);
		// Index 2 of onFriendChatReceived's arguments is the packet id; other tests read index 3
		// as the message type and index 5 as the text.
		return (String) received.get(before)[2];
	}

	/** A long press on the row showing the text, as the user selects a message. */
	@SuppressWarnings("unchecked")
	private void longPress(String text) {
		// Waiting until the text is shown makes sure the adapter holds the message before the rows
		// are bound below.
		waitForShown(text);
		RecyclerView list = TestBackend.first(chat.getWindow().getDecorView(), RecyclerView.class);
		RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
		for (int i = 0; i < adapter.getItemCount(); i++) {
			// Rows are created and bound by hand for every adapter position, not taken from the
			// laid-out list, so a message off screen can still be long-pressed; the first row
			// showing the text gets the click.
			RecyclerView.ViewHolder row = adapter.onCreateViewHolder(list, adapter.getItemViewType(i));
			adapter.onBindViewHolder(row, i);
			View shown = find(row.itemView, text);
			if (shown != null) {
				shown.performLongClick();
				return;
			}
		}
		throw new AssertionError("no row shows " + text);
	}

	private static View find(View view, String text) {
		// Depth-first search: returns the first TextView in tree order whose trimmed text equals
		// the given one, or null.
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

	/** Bob sends a text to Alice from his chat client. */
	private String bobSends(int type, String message) {
		// The id and its time come from one generated value, so the message carries the time its
		// id was made.
		com.lantazo.imsdk.PacketTimeId id = bobChat.generatePacketId();
		bobChat.sendFriendChat(id.getPacketId(), alice.utId, type, 0, message, id.getTime1970(), false);
		return id.getPacketId();
	}

	/** Bob sends a text that should vanish the given seconds after it is shown; returns its packet id. */
	private String bobSendsSecret(String message, int seconds) {
		com.lantazo.imsdk.PacketTimeId id = bobChat.generatePacketId();
		// Sends type 2, as bobSends does, but with the seconds where bobSends passes 0.
		bobChat.sendFriendChat(id.getPacketId(), alice.utId, 2, seconds, message, id.getTime1970(), false);
		return id.getPacketId();
	}

	private void reopenChat() {
		// The old screen finishes before the new one is built, so the new screen must load its
		// rows from storage.
		chat.finish();
		ChatNavigator.startSingleFriendChat(home, bob.utId, "Bob", false, false);
		chatScreen = Robolectric.buildActivity(SingleFriendChatActivity.class, shadowOf(home).getNextStartedActivity()).setup();
		chat = chatScreen.get();
	}

	@Test
	public void typedMessageReachesBobAndIsMarkedDelivered() {
		type("Hi Bob");
		chat.findViewById(R.id.sendBtn).performClick();

		TestBackend.waitFor("Bob to receive it", () -> !received.isEmpty());
		assertEquals("Hi Bob", ((String) received.get(0)[5]).trim());
		String packetId = (String) received.get(0)[2];
		// A status of 2 in the chat database is what the wait takes as delivered.
		TestBackend.waitFor("the message marked delivered", () -> ChatSmsDatabase.getInstance().getFriendChatStatus(packetId) == 2);
	}

	@Test
	public void typingReachesBob() {
		type("H");

		// Typing one character, without sending, must tell Bob's client that Alice is typing.
		TestBackend.waitFor("Bob to see Alice typing", () -> typing.contains(String.valueOf(alice.utId)));
	}

	@Test
	public void bobTypingIsShownToAlice() {
		bobChat.typingFriendChat(alice.utId);

		// The header text is Bob's name joined directly to the is_typing string.
		TestBackend.waitFor("Alice to see Bob typing", () -> find(chat.getWindow().getDecorView(), "Bob" + chat.getString(R.string.is_typing)) != null);
	}

	@Test
	public void blankMessageIsNotSentAndAsksForText() {
		type("   ");
		chat.findViewById(R.id.sendBtn).performClick();

		// Three spaces count as blank: a toast asks for text and nothing reaches Bob.
		assertEquals(chat.getString(R.string.enter_message), ShadowToast.getTextOfLatestToast());
		assertTrue(received.isEmpty());
	}

	@Test
	public void chatWithAStrangerOpenedWithoutANameShowsTheNameTheServerGives() {
		Store.User carol = backend.addUser("Carol", "carol-pw");

		// An empty name is passed, so the title can only come from the server's data on Carol.
		ChatNavigator.startSingleFriendChat(home, carol.utId, "", false, false);
		SingleFriendChatActivity stranger = Robolectric.buildActivity(SingleFriendChatActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();

		TestBackend.waitFor("Carol's name as the chat's title", () -> "Carol".equals(((TextView) stranger.findViewById(R.id.friendName)).getText().toString()));
		// Finished here because the after step closes only the main chat screen.
		stranger.finish();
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

		// After reopening, both the sent and the received message must come back from storage.
		reopenChat();

		waitForShown("Hi Bob");
		waitForShown("Hi Alice");
	}

	@Test
	public void editedMessageReachesBobAndReplacesTheRow() {
		String packetId = aliceSends("See you at 5");
		longPress("See you at 5");
		// Edit puts the selected message's text back into the input box, where the new text then
		// replaces it.
		chat.findViewById(R.id.iv_edit).performClick();
		assertEquals("See you at 5", ((EditText) chat.findViewById(R.id.chatMessage)).getText().toString());

		type("See you at 6");
		chat.findViewById(R.id.sendBtn).performClick();

		TestBackend.waitFor("Bob to get the edit", () -> !edited.isEmpty());
		// The edit keeps the original packet id, so Bob's client can match it to the message he
		// has.
		assertEquals(packetId, edited.get(0)[2]);
		assertEquals("See you at 6", ((String) edited.get(0)[5]).trim());
		waitForShown("See you at 6");
		// The row is replaced rather than a new one added, so the old text must be gone.
		assertFalse(shownTexts().contains("See you at 5"));
	}

	@Test
	public void messageDeletedForBothLeavesBothChats() {
		String packetId = aliceSends("Oops");
		longPress("Oops");
		chat.findViewById(R.id.iv_delete).performClick();

		// The delete menu's click listener is read by reflection from the dialog's builder and
		// called with the both-devices item, as a tap on that item would do.
		android.app.Dialog menu = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		((android.content.DialogInterface.OnClickListener) org.robolectric.util.ReflectionHelpers.getField(
				org.robolectric.util.ReflectionHelpers.getField(menu, "builder"), "listener")).onClick(menu, R.id.item_both_device);

		TestBackend.waitFor("Bob to get the delete", () -> deleted.contains(packetId));
		TestBackend.waitFor("the row to go", () -> !shownTexts().contains("Oops"));
	}

	@Test
	public void bobsMessageShownIsSeenAndAliceSeesHerMessageSeen() {
		String fromBob = bobSends(2, "Did you read this?");
		waitForShown("Did you read this?");
		// Showing Bob's message on the open screen must send him its packet id with status 3.
		TestBackend.waitFor("Bob to hear it was seen", () -> seen.contains(fromBob + " 3"));

		String fromAlice = aliceSends("Yes");
		SeenPacketDTO packet = new SeenPacketDTO();
		packet.setPacketId(fromAlice);
		packet.setMessageDate(bobChat.getCurrentServerSyncedTime());
		packet.setMessageStatus(3);
		// Bob's client reports Alice's message seen with status 3; the app must store that status
		// for it.
		bobChat.seenFriendChat(alice.utId, new ArrayList<SeenPacketDTO>(java.util.Collections.singletonList(packet)));

		TestBackend.waitFor("Alice's message marked seen", () -> ChatSmsDatabase.getInstance().getFriendChatStatus(fromAlice) == 3);
	}

	@Test
	public void secretMessageCarriesTheTimerChosen() {
		((android.widget.Switch) chat.findViewById(R.id.switch_view_secret_chat)).setChecked(true);

		// With the secret switch on, the stored duration must be above zero, whatever timer the
		// screen starts with.
		String packetId = aliceSends("This vanishes");

		assertTrue(ChatSmsDatabase.getInstance().getFriendMessageByPacketId(packetId).getDuration() > 0);
	}

	@Test
	public void secretTimerShowsTheSecondsTheMessageCarriesAfterASwipe() {
		((android.widget.Switch) chat.findViewById(R.id.switch_view_secret_chat)).setChecked(true);
		View picker = chat.findViewById(R.id.timePicker_horozontal);
		// one slow drag to the left over the picker, then the finger rests and is lifted
		long down = android.os.SystemClock.uptimeMillis();
		// All events share one down time: the finger moves from x 300 to 200 after 100 ms, stays
		// at 200, and lifts at 600 ms.
		picker.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, 300, 10, 0));
		picker.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 100, android.view.MotionEvent.ACTION_MOVE, 200, 10, 0));
		picker.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 500, android.view.MotionEvent.ACTION_MOVE, 200, 10, 0));
		picker.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 600, android.view.MotionEvent.ACTION_UP, 200, 10, 0));
		List<String> numbers = new ArrayList<String>();
		collectTexts(picker, numbers);
		String shown = numbers.get(numbers.size() / 2); // the middle one, in the timer box

		String packetId = aliceSends("Counting down");

		// The picker's middle number is what the timer box showed; the message must carry exactly
		// that many seconds.
		assertEquals(Integer.parseInt(shown), ChatSmsDatabase.getInstance().getFriendMessageByPacketId(packetId).getDuration());
	}

	@Test
	public void secretMessagesFromBobEachStayTheirSecondsInTheOpenChat() throws Exception {
		String first = bobSendsSecret("Gone soon", 2);
		waitForShown("Gone soon");
		// Either no stored row or a status of 105 satisfies this wait for the two-second message.
		TestBackend.waitFor("it to be dropped from the store", () -> ChatSmsDatabase.getInstance().getFriendMessageByPacketId(first) == null
				|| ChatSmsDatabase.getInstance().getFriendChatStatus(first) == 105);

		// a second later Bob sends another, for eight seconds
		Thread.sleep(1000);
		bobSendsSecret("Eight seconds", 8);
		// The first message's removal is checked on screen only after the second has been sent.
		TestBackend.waitFor("the first to leave the chat", () -> !shownTexts().contains("Gone soon"));
		waitForShown("Eight seconds");
		long shown = System.currentTimeMillis();

		TestBackend.waitFor("the second to leave the chat", () -> !shownTexts().contains("Eight seconds"));
		long elapsed = System.currentTimeMillis() - shown;
		// The bound is 6000 ms rather than 8000 to leave room for the delay between the message
		// appearing and the poll that first sees it.
		assertTrue("shown for only " + elapsed + " ms", elapsed >= 6000);
	}

	@Test
	public void messageWhileTheChatIsClosedIsNotifiedAndTheNotificationOpensTheChat() {
		// With the chat screen destroyed, Bob's message must raise a notification instead of being
		// shown.
		chatScreen.pause().stop().destroy();
		bobSends(2, "Are you there?");

		android.app.NotificationManager notifications = (android.app.NotificationManager) home.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		TestBackend.waitFor("a notification", () -> !shadowOf(notifications).getAllNotifications().isEmpty());
		android.app.Notification notification = shadowOf(notifications).getAllNotifications().get(0);
		assertTrue(String.valueOf(shadowOf(notification).getContentText()).contains("Are you there?"));

		// The notification's pending intent must lead back to the chat screen.
		Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(SingleFriendChatActivity.class.getName(), opened.getComponent().getClassName());
	}

	@Test
	public void messageToTheOpenChatIsNeitherNotifiedNorCountedUnread() {
		bobSends(2, "Look now");
		waitForShown("Look now");

		android.app.NotificationManager notifications = (android.app.NotificationManager) home.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
		// A message read in the open chat leaves no unread count for Bob.
		assertFalse(com.lantazo.messenger.prefs.ChatCounter.getInstance().hasCount(bob.utId));
	}

	@Test
	public void headerShowsBobOnlineWhileHeIsSignedIn() {
		TextView presence = (TextView) chat.findViewById(R.id.presence_status_tv);

		// Bob's client signed in during setup, so the header's presence text must become Online.
		TestBackend.waitFor("Bob shown online", () -> "Online".equals(presence.getText().toString()));
	}

	@Test
	public void linkMessageCarriesThePagePreview() throws Exception {
		// A local HTTP server on a free port serves a page with og:title and og:description tags
		// for the preview.
		com.sun.net.httpserver.HttpServer site = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress(Backend.HOST, 0), 0);
		site.createContext("/recipe", ex -> {
			byte[] page = "<html><head><title>Soup</title><meta property=\"og:title\" content=\"Tomato soup\"><meta property=\"og:description\" content=\"Ten minutes\"></head><body></body></html>".getBytes("UTF-8");
			ex.getResponseHeaders().add("Content-Type", "text/html");
			ex.sendResponseHeaders(200, page.length);
			ex.getResponseBody().write(page);
			ex.close();
		});
		site.start();
		try {
			String url = "http://" + Backend.HOST + ":" + site.getAddress().getPort() + "/recipe";
			aliceSends("Try this " + url);
			waitForShown("Try this " + url);

			// A link goes as message type 5, with JSON text whose t and d fields carry the page's
			// og title and description.
			assertEquals(5, received.get(0)[3]);
			org.json.JSONObject link = new org.json.JSONObject((String) received.get(0)[5]);
			assertEquals("Tomato soup", link.getString("t"));
			assertEquals("Ten minutes", link.getString("d"));
		} finally {
			// Stopped even when an assertion fails, so the port is released.
			site.stop(0);
		}
	}

	@Test
	public void messageInfoShowsWhenItWasDeliveredAndSeen() {
		String packetId = aliceSends("When did you get this?");
		TestBackend.waitFor("delivered", () -> ChatSmsDatabase.getInstance().getFriendChatStatus(packetId) == 2);
		longPress("When did you get this?");
		chat.findViewById(R.id.iv_info).performClick();
		// Idling the main looper runs the pending fragment transaction that shows the info dialog.
		shadowOf(android.os.Looper.getMainLooper()).idle();

		ChatInfoDialogFragment info = null;
		for (android.support.v4.app.Fragment fragment : chat.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof ChatInfoDialogFragment) {
				info = (ChatInfoDialogFragment) fragment;
			}
		}
		assertTrue("the info dialog is open", info != null);
		String delivered = ((TextView) info.getView().findViewById(R.id.tv_delivered_time)).getText().toString();
		// Checks only that some delivered time is shown, since its value depends on the clock.
		assertTrue("delivered time shown: " + delivered, delivered.length() > 0);
	}

	/**
	 * The info of a sent message is showing when the chat screen is recreated (turned): the info
	 * shown again, without its chat, closes by its back button and the chat still sends.
	 */
	@Test
	public void messageInfoRecreatedWithTheChatClosesAndTheChatStillSends() {
		String packetId = aliceSends("Turn the phone");
		TestBackend.waitFor("delivered", () -> ChatSmsDatabase.getInstance().getFriendChatStatus(packetId) == 2);
		longPress("Turn the phone");
		chat.findViewById(R.id.iv_info).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();

		// recreate destroys and rebuilds the activity as a rotation does, so the field must be
		// moved to the new instance.
		chatScreen.recreate();
		chat = chatScreen.get();
		shadowOf(android.os.Looper.getMainLooper()).idle();

		ChatInfoDialogFragment info = null;
		for (android.support.v4.app.Fragment fragment : chat.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof ChatInfoDialogFragment) {
				info = (ChatInfoDialogFragment) fragment;
			}
		}
		assertTrue("the info shown again", info != null && info.getView() != null);
		info.getView().findViewById(R.id.actionBar_backBtn).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();

		// The back button must remove the restored dialog's fragment, and the recreated chat must
		// still send after that.
		assertFalse("the info closed", info.isAdded());
		aliceSends("Still here");
	}

	@Test
	public void olderHistoryIsFetchedWhenPulledDown() {
		bobSends(2, "An old message");
		waitForShown("An old message");
		// As on a device the app was installed on again: no chat database, no mark of the oldest
		// message kept, the last time online after the message.
		ChatSmsDatabase.getInstance().clearAllTables();
		// Removes the per-friend preference key ending in READTIME_NEW, along with the cleared
		// database.
		android.preference.PreferenceManager.getDefaultSharedPreferences(home).edit().remove(bob.utId + "READTIME_NEW").commit();
		// The last time online is set to now, which is after the message was sent.
		com.lantazo.util.FeedPrefs.putLong("prefLastOnlineTime_new", System.currentTimeMillis());
		reopenChat();
		// Right after reopening, nothing is left to show the message from.
		assertFalse(shownTexts().contains("An old message"));

		// The refresh listener is read from the layout by reflection and called, as a pull-down
		// would do.
		android.support.v4.widget.SwipeRefreshLayout pull = (android.support.v4.widget.SwipeRefreshLayout) chat.findViewById(R.id.swipeRefreshLayout);
		((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) org.robolectric.util.ReflectionHelpers.getField(pull, "mListener")).onRefresh();

		waitForShown("An old message");
	}

	@Test
	public void messagesSentWhileOfflineArriveAfterReconnecting() {
		// Alice's ChatManager is torn down, so Bob's message cannot reach her right away.
		ChatManager.getInstance().destroyObject();
		String packetId = bobSends(2, "While you were away");
		// The test takes an empty pending list on Bob's client to mean the relay has taken the
		// message.
		TestBackend.waitFor("the relay to keep it", () -> bobChat.getPendingFriendMessages().isEmpty());

		// Resetting lastNetworkType to -1 means the broadcast below is not taken as the same
		// network as before.
		org.robolectric.util.ReflectionHelpers.setStaticField(NetworkChangeReceiver.class, "lastNetworkType", -1);
		new NetworkChangeReceiver().onReceive(home, new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));

		waitForShown("While you were away");
		// For a plain text message, getJsonData holds the text itself.
		assertEquals("While you were away", ChatSmsDatabase.getInstance().getFriendMessageByPacketId(packetId).getJsonData());
	}

	@Test
	public void emoticonMessageGoesAsEmoticonText() {
		aliceSends("Great :D");

		// ":D" makes the message go as type 3, with its text unchanged.
		assertEquals(3, received.get(0)[3]);
		assertEquals("Great :D", ((String) received.get(0)[5]).trim());
		waitForShown("Great :D");
	}

	/** Every row layout the chat list chooses from inflates with the views its bubbles bind. */
	@Test
	@SuppressWarnings("unchecked")
	public void everyBubbleLayoutInflates() {
		RecyclerView list = TestBackend.first(chat.getWindow().getDecorView(), RecyclerView.class);
		RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
		// Inflates view types 0 through 12; a layout lacking a view its holder looks up would fail
		// here.
		for (int viewType = 0; viewType <= 12; viewType++) {
			assertTrue("layout " + viewType, adapter.onCreateViewHolder(list, viewType).itemView != null);
		}
	}

	@Test
	public void stickerFromBobIsShownAsASticker() {
		// Type 6 with a path-like value: the last item's view type must also be 6.
		String packetId = bobSends(6, "1/1/smile.png");
		TestBackend.waitFor("stored", () -> ChatSmsDatabase.getInstance().getFriendMessageByPacketId(packetId) != null);

		RecyclerView list = TestBackend.first(chat.getWindow().getDecorView(), RecyclerView.class);
		TestBackend.waitFor("the sticker row", () -> list.getAdapter().getItemCount() > 0);
		assertEquals(6, list.getAdapter().getItemViewType(list.getAdapter().getItemCount() - 1));
		assertFalse(shownTexts().isEmpty());
	}

	/** Alice goes back from the chat with Bob: its block panel no longer listens for block events. */
	@Test
	public void closedChatsBlockPanelLeavesTheEventRegistry() {
		// While the chat is open, a ChatBlockPanel must be among the listeners of both events 1023
		// and 1032.
		assertTrue(blockPanelListensFor(1023) && blockPanelListensFor(1032));

		chat.onBackPressed();
		assertTrue(chat.isFinishing());
		// Finishing alone does not run onDestroy under Robolectric, so the lifecycle is driven to
		// destroy before the registry is checked.
		chatScreen.pause().stop().destroy();

		assertFalse(blockPanelListensFor(1023) || blockPanelListensFor(1032));
	}

	/** Whether a chat block panel is among the registry's listeners for the event. */
	private static boolean blockPanelListensFor(int event) {
		// listeners is a private map from event id to its listeners, read by reflection.
		Map<Integer, List<?>> listeners = org.robolectric.util.ReflectionHelpers.getField(ActivityRegistry.getInstance(), "listeners");
		for (Object each : listeners.get(event)) {
			if (each instanceof ChatBlockPanel) {
				return true;
			}
		}
		return false;
	}
}
