/*
 * Checks the chats tab of the home screen while other users message the signed-in Alice through
 * the relay. Each test makes its partner clients through partner, which records them so that
 * closeClients shuts every one down afterwards. rows reads the list by forcing a measure and
 * layout, then joins each row's name and message; waitForRows polls it until it equals the
 * expected order. Tests then click, long-click or use the profile menu, and wait again for the
 * list to change.
 */
package com.lantazo.messenger.chatlog;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.AbsListView;
import android.view.View;
import android.widget.TextView;

import com.lantazo.authserver.AuthRegisterService;
import com.lantazo.backend.Store;
import com.lantazo.messenger.activity.SingleFriendChatActivity;
import com.lantazo.ringlite.ProfileActivity;
import com.lantazo.ringlite.R;
import com.lantazo.testing.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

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
	/**
	 * Holds every partner made during a test, so that teardown can clean up each chat client.
	 */
	private final List<ChatPartner> partners = new ArrayList<ChatPartner>();

	@Before
	public void signInAlice() {
		alice = backend.addUser("Alice", "alice-pw");
		home = backend.signIn(alice, "alice-pw");
		TestBackend.runStartedService(AuthRegisterService.class);
	}

	@After
	public void closeClients() {
		for (ChatPartner partner : partners) {
			partner.close();
		}
	}

	private ChatPartner partner(Store.User user, String password) throws Exception {
		ChatPartner partner = new ChatPartner(backend, user, password, alice);
		partners.add(partner);
		return partner;
	}

	/** The rows the chat list shows: "name: last message". */
	private List<String> rows() {
		// The list is measured and laid out at a fixed 480 by 1600 on every call. Without this
		// layout pass, the RecyclerView has no child rows to read.
		RecyclerView list = (RecyclerView) home.findViewById(R.id.chat_log_recy_view);
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 1600);
		List<String> rows = new ArrayList<String>();
		// The visibility check sits in the loop condition, so a hidden list yields no rows at all.
		for (int i = 0; list.getVisibility() == View.VISIBLE && i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			rows.add(((TextView) row.findViewById(R.id.userName)).getText() + ": "
					+ ((TextView) row.findViewById(R.id.message)).getText());
		}
		return rows;
	}

	/** The unread count the first row shows, null when it shows none. */
	private String unreadOnFirstRow() {
		// Returns an empty string, not null, when there are no rows. The waits for "2" and for
		// null therefore stay false until a row exists.
		if (rows().isEmpty()) {
			return "";
		}
		// The rows() call above has already laid the list out, so a first child exists here.
		TextView counter = (TextView) ((RecyclerView) home.findViewById(R.id.chat_log_recy_view)).getChildAt(0).findViewById(R.id.tag_chat_counter);
		return counter.getVisibility() == View.VISIBLE ? counter.getText().toString() : null;
	}

	private void waitForRows(String what, String... expected) {
		List<String> wanted = java.util.Arrays.asList(expected);
		try {
			// If waitFor gives up with an AssertionError, assertEquals runs again so the failure
			// shows the expected and current rows side by side.
			TestBackend.waitFor(what, () -> rows().equals(wanted));
		} catch (AssertionError e) {
			assertEquals(what, wanted, rows());
		}
	}

	@Test
	public void listsTheLatestMessageOfEachChatAndDeletesOne() throws Exception {
		Store.User bob = backend.addUser("Bob", "bob-pw");
		Store.User carol = backend.addUser("Carol", "carol-pw");
		ChatPartner bobDevice = partner(bob, "bob-pw");
		ChatPartner carolDevice = partner(carol, "carol-pw");

		bobDevice.send(alice.utId, "Hi Alice");
		waitForRows("Bob's chat", "Bob: Hi Alice");
		carolDevice.send(alice.utId, "Lunch?");
		waitForRows("both chats, newest first", "Carol: Lunch?", "Bob: Hi Alice");
		// A newer message from Bob moves his row above Carol's and replaces the text it shows.
		bobDevice.send(alice.utId, "Are you there?");
		waitForRows("Bob's latest on top", "Bob: Are you there?", "Carol: Lunch?");

		RecyclerView list = (RecyclerView) home.findViewById(R.id.chat_log_recy_view);
		list.getChildAt(0).setPressed(true);
		list.getChildAt(0).performClick();
		Intent chat = shadowOf(home).getNextStartedActivity();
		assertEquals(SingleFriendChatActivity.class.getName(), chat.getComponent().getClassName());
		// The clicked top row is Bob's, so the chat screen it starts must carry his id in
		// friendId.
		assertEquals(bob.utId, chat.getLongExtra("friendId", 0));

		// The second row is Carol's; long-pressing it and then clicking delete_log must leave only
		// Bob's row.
		list.getChildAt(1).performLongClick();
		home.findViewById(R.id.delete_log).performClick();

		waitForRows("Carol's chat deleted", "Bob: Are you there?");
	}

	@Test
	public void markAllReadClearsTheUnreadCounts() throws Exception {
		ChatPartner bob = partner(backend.addUser("Bob", "bob-pw"), "bob-pw");
		bob.send(alice.utId, "One");
		bob.send(alice.utId, "Two");
		// Two messages from one sender show as a single row with a count of 2.
		TestBackend.waitFor("two unread", () -> "2".equals(unreadOnFirstRow()));

		home.findViewById(R.id.profile_img).performLongClick();
		AbsListView menu = (AbsListView) ShadowDialog.getLatestDialog().findViewById(com.cocosw.bottomsheet.R.id.bottom_sheet_gridview);
		// Clicks the first item in the bottom sheet that the long press on the profile image
		// opens; the test expects this to clear the count.
		menu.performItemClick(null, 0, menu.getAdapter().getItemId(0));

		// A null counter means the counter view is hidden, while the row itself must remain.
		TestBackend.waitFor("the count cleared", () -> rows().size() == 1 && unreadOnFirstRow() == null);
	}
}
