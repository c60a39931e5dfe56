/*
 * Covers blocking from Alice's side. The setup makes Alice and Bob friends in the backend store,
 * connects Bob as a Peer, signs Alice in and waits until the app's UserSession knows Bob as a
 * friend. One test blocks Bob from his profile card on the contacts tab, one picks him in
 * FriendPickerForBlockActivity, and one goes through the blocked tab of the add-friend screen and
 * unblocks him. Each test checks the store's contact record, and where it applies, the app's copy
 * or the answers Bob's phone gets.
 */
package com.lantazo.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;

import com.lantazo.backend.Store;
import com.lantazo.contacts.db.UserSession;
import com.lantazo.contacts2.ContactsFragment;
import com.lantazo.ringlite.AddFriendTabActivity;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.FriendPickerForBlockActivity;
import com.lantazo.ringlite.ProfileActivity;
import com.lantazo.ringlite.R;
import com.lantazo.testing.Peer;
import com.lantazo.testing.TestBackend;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Blocking a friend from the profile card and from the friend picker, what a block stops, and the blocked list. */
@RunWith(RobolectricTestRunner.class)
public class BlockTest {

	@Rule
	public final TestBackend backend = new TestBackend();

	private Store.User alice;
	private Store.User bob;
	private Peer bobsPhone;
	private ProfileActivity home;

	@Before
	public void aliceAndBobAreFriends() throws Exception {
		alice = backend.addUser("Alice", "secret1");
		bob = backend.addUser("Bob", "secret2");
		Shown.friends(backend.server.store, alice, bob);
		bobsPhone = backend.peer(bob, "secret2");
		home = backend.signIn(alice, "secret1");
		// Tests start only after the friend list has reached the app, so Bob's row and profile are
		// there to click.
		TestBackend.waitFor("Bob among the friends", () -> UserSession.getInstance(App.getAppContext()).isFriend(bob.utId));
	}

	@Test
	public void blockOnTheCardCutsBobsAccessAndHidesAlicesPresence() throws Exception {
		ContactsFragment tab = Shown.contactsTab(home);
		RecyclerView list = tab.getView().findViewById(R.id.recyclerview);
		Shown.waitFor("Bob in the contacts tab", () -> Shown.texts(list).contains("Bob"));
		Shown.row(list, "Bob").performClick();
		// The block button on the card's page opens a confirmation dialog; tv_turn_on is its
		// confirming button.
		Shown.page(Shown.card(home)).findViewById(R.id.blockbtn).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.tv_turn_on).performClick();

		// The server's flag is checked first, then the app's stored profile, whose access state
		// becomes 0 once the block reaches it.
		TestBackend.waitFor("Bob blocked", () -> backend.server.store.contact(alice, bob.utId).blocked);
		TestBackend.waitFor("the app's copy", () ->
				UserSession.getInstance(App.getAppContext()).getProfile(bob.utId).getAccessState() == 0);
		// Bob asks for Alice's presence with request 199, and while he is blocked the answer has
		// no psnc field at all.
		JSONObject presence = bobsPhone.request(199, new JSONObject().put("futId", alice.utId));
		assertFalse(presence.has("psnc"));
	}

	/** Alice picks Bob in the friend picker for blocking and saves; waits for the picker to close. */
	private void pickBobToBlock(FriendPickerForBlockActivity picker) {
		RecyclerView list = picker.findViewById(R.id.activity_block_recyclerview);
		Shown.waitFor("Bob to pick", () -> Shown.texts(list).contains("Bob"));
		((CheckBox) Shown.row(list, "Bob").findViewById(R.id.friend_picker_select_cb)).setChecked(true);
		// The save button sits in the action bar's custom view, not in the activity's content.
		picker.getSupportActionBar().getCustomView().findViewById(R.id.btn_save).performClick();
		// pickingFriendsToBlock checks the store right after this returns without another wait, so
		// the picker must finish only after the block is done.
		Shown.waitFor("the picker to close", picker::isFinishing);
	}

	@Test
	public void pickingFriendsToBlockBlocksThemAndClosesThePicker() throws Exception {
		pickBobToBlock(Robolectric.buildActivity(FriendPickerForBlockActivity.class).setup().get());
		assertTrue(backend.server.store.contact(alice, bob.utId).blocked);
		// a blocked user's friend request (after a removal) is refused
		assertTrue(bobsPhone.request(128, new JSONObject().put("utId", alice.utId)).getBoolean("sucs"));
		assertFalse(bobsPhone.request(127, new JSONObject().put("utId", alice.utId)).getBoolean("sucs"));
		// The refusal leaves Alice's record of Bob at 0, the value the removal set.
		assertEquals(0, backend.server.store.contact(alice, bob.utId).status);
	}

	@Test
	public void theBlockedTabListsBobAndUnblocksHim() {
		home.findViewById(R.id.fab_add_friend).performClick();
		ActivityController<AddFriendTabActivity> tabs = Robolectric.buildActivity(AddFriendTabActivity.class,
				TestBackend.next(home, AddFriendTabActivity.class)).setup();
		AddFriendTabActivity screen = tabs.get();
		((ViewPager) screen.findViewById(R.id.add_friend_ViewPager)).setCurrentItem(3);
		// Page 3 of the pager holds the blocked list.
		RecyclerView blocked = screen.findViewById(R.id.block_recyclerview);
		// blocking several at once starts from this list, and the picker covers it until it closes
		screen.findViewById(R.id.floating_action_button_block).performClick();
		Intent pick = TestBackend.next(screen, FriendPickerForBlockActivity.class);
		// The tabs are paused and stopped while the picker runs and restarted after it, as on a
		// real return to the screen; Bob is expected in the blocked list only after that return.
		tabs.pause().stop();
		pickBobToBlock(Robolectric.buildActivity(FriendPickerForBlockActivity.class, pick).setup().get());
		tabs.restart().resume();
		Shown.waitFor("Bob in the blocked list", () -> Shown.texts(blocked).contains("Bob"));

		Shown.row(blocked, "Bob").findViewById(R.id.btn_unblock).performClick();
		// Unblocking is checked on the server first, then by the row leaving the list.
		TestBackend.waitFor("Bob unblocked", () -> !backend.server.store.contact(alice, bob.utId).blocked);
		Shown.waitFor("Bob gone from the blocked list", () -> !Shown.texts(blocked).contains("Bob"));
	}
}
