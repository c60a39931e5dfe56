/*
 * Exercises friend requests between the app as Alice and Bob's Peer. Setup adds both users and
 * connects Bob's phone; Alice is signed in lazily, by bobAsks when Bob's request must exist first,
 * otherwise by addFriendScreen. Tests drive the add-friend screen's search and requests page and
 * the ShortProfileDialogFragment card. They then check what Bob's phone is pushed, the store's
 * statuses and the app's UserSession. The statuses follow one scheme: 1 for friends, 3 for sent by
 * this side, 2 for received and 0 for none.
 */
package com.lantazo.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.support.design.widget.TabLayout;

import com.lantazo.backend.Store;
import com.lantazo.contacts.db.UserSession;
import com.lantazo.contacts2.ContactsFragment;
import com.lantazo.contacts2.ShortProfileDialogFragment;
import com.lantazo.ringlite.AddFriendTabActivity;
import com.lantazo.ringlite.App;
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

/**
 * Friend requests between Alice (the app) and Bob (another device): send, accept, reject and cancel
 * a friend request, and the incoming requests with their count on the add-friend screen.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendRequestsTest {

	@Rule
	public final TestBackend backend = new TestBackend();

	private Store.User alice;
	private Store.User bob;
	private Peer bobsPhone;
	/**
	 * Stays null until a helper signs Alice in; addFriendScreen reuses it so a test signs in only
	 * once.
	 */
	private ProfileActivity home;
	/** The add-friend screen's lifecycle, as addFriendScreen last opened it. */
	private ActivityController<AddFriendTabActivity> addFriend;

	@Before
	public void aliceAndBob() throws Exception {
		alice = backend.addUser("Alice", "secret1");
		bob = backend.addUser("Bob", "secret2");
		bobsPhone = backend.peer(bob, "secret2");
	}

	/** The add-friend screen as the home screen's add-friend button opens it. */
	private AddFriendTabActivity addFriendScreen() {
		// Signing in only when no earlier step did keeps the session bobAsks waited on, with Bob's
		// request already in the app.
		if (home == null) {
			home = backend.signIn(alice, "secret1");
		}
		home.findViewById(R.id.fab_add_friend).performClick();
		// getNextStartedActivity returns the intent the click started; the class check fails at
		// once if the button launched something else.
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(AddFriendTabActivity.class.getName(), intent.getComponent().getClassName());
		// The controller is kept in addFriend so a test can drive the screen's lifecycle later, as
		// the leave-and-return test does.
		addFriend = Robolectric.buildActivity(AddFriendTabActivity.class, intent).setup();
		return addFriend.get();
	}

	private View requestsPage(AddFriendTabActivity screen) {
		((ViewPager) screen.findViewById(R.id.add_friend_ViewPager)).setCurrentItem(1);
		// Page 1 of the pager holds the pending list, used for both incoming and sent requests.
		return screen.findViewById(R.id.pending_recyclerview);
	}

	private void bobAsks() throws Exception {
		home = backend.signIn(alice, "secret1");
		assertTrue(bobsPhone.request(127, new JSONObject().put("utId", alice.utId)).getBoolean("sucs"));
		// The profile is null until Bob's request reaches the app, so null is checked before the
		// status, and 2 marks an incoming request.
		TestBackend.waitFor("Bob's request in the app", () ->
				UserSession.getInstance(App.getAppContext()).getProfile(bob.utId) != null
						&& UserSession.getInstance(App.getAppContext()).getProfile(bob.utId).getFriendShipStatus() == 2);
	}

	/** Finds Bob on the add-friend screen's search and opens his card; returns the card's page. */
	private View findBob(AddFriendTabActivity screen) {
		((EditText) screen.findViewById(R.id.searchEt)).setText("bob");
		// Typing "bob" runs the search; the row is clicked only once it shows, and the click opens
		// Bob's card.
		RecyclerView results = screen.findViewById(R.id.add_contact_recyclerview);
		Shown.waitFor("Bob found", () -> Shown.texts(results).contains("Bob"));
		Shown.row(results, "Bob").performClick();
		return Shown.page(Shown.card(screen));
	}

	@Test
	public void findingBobAndTappingAddSendsTheRequestToHisPhone() throws Exception {
		AddFriendTabActivity screen = addFriendScreen();
		findBob(screen).findViewById(R.id.addFrndBtn).performClick();

		// Bob's phone is pushed 327 naming Alice with status 2, while the store keeps 3 on Alice's
		// side.
		JSONObject request = bobsPhone.next(327);
		assertEquals(alice.utId, request.getLong("utId"));
		assertEquals(2, request.getInt("frnS"));
		assertEquals(3, backend.server.store.contact(alice, bob.utId).status);
		TestBackend.waitFor("Bob as a sent request", () ->
				UserSession.getInstance(App.getAppContext()).getProfile(bob.utId).getFriendShipStatus() == 3);
		// the search's results drop Bob, while the card keeps showing him
		RecyclerView results = screen.findViewById(R.id.add_contact_recyclerview);
		Shown.waitFor("Bob gone from the results", () -> !Shown.texts(results).contains("Bob"));
		// The card is checked once, without waiting, because it stays open while the results
		// change.
		assertTrue(Shown.texts(Shown.card(screen).getView()).contains("Bob"));
		// Once the sent request is known, the card shows its Cancel request button.
		Shown.waitFor("the card offering Cancel request", () -> Shown.page(Shown.card(screen))
				.findViewById(R.id.cancelReqBtn).getVisibility() == View.VISIBLE);
	}

	/**
	 * One letter is not searched, so Bob's row from "bob" stays listed; a request sent from his card
	 * then empties the results, and the screen itself (not Shown.texts's own layout) shows no row.
	 */
	@Test
	public void aRequestSentWhileTheSearchHasOneLetterLeavesNoResultShown() throws Exception {
		AddFriendTabActivity screen = addFriendScreen();
		EditText search = screen.findViewById(R.id.searchEt);
		RecyclerView results = screen.findViewById(R.id.add_contact_recyclerview);
		search.setText("bob");
		Shown.waitFor("Bob found", () -> Shown.texts(results).contains("Bob"));
		// Cutting the text to one letter does not search again, so the row found for "bob" stays
		// listed to be clicked.
		search.setText("b");
		Shown.waitFor("Bob still listed", () -> Shown.texts(results).contains("Bob"));
		Shown.row(results, "Bob").performClick();
		Shown.page(Shown.card(screen)).findViewById(R.id.addFrndBtn).performClick();

		assertEquals(alice.utId, bobsPhone.next(327).getLong("utId"));
		// Both the laid-out children and the adapter's items must come to zero.
		Shown.waitFor("no result row shown", () -> results.getChildCount() == 0);
		assertEquals(0, results.getAdapter().getItemCount());
	}

	/**
	 * Alice leaves the add-friend screen and comes back, then searches: Bob is listed. She taps his
	 * row, the card closes, and a second tap on the same row opens his card again.
	 */
	@Test
	public void afterLeavingAndReturningSearchListsBobAndHisRowOpensTheCardAgainAfterItCloses() {
		AddFriendTabActivity screen = addFriendScreen();
		// One full leave-and-return cycle on the same instance, so screen still refers to the
		// resumed activity.
		addFriend.pause().stop().restart().start().resume();
		findBob(screen);
		ShortProfileDialogFragment first = Shown.card(screen);
		// refreshIfShowing is what closes the open card here, and the test waits until the
		// fragment is no longer added.
		ShortProfileDialogFragment.refreshIfShowing();
		Shown.waitFor("the card closed", () -> !first.isAdded());

		RecyclerView results = screen.findViewById(R.id.add_contact_recyclerview);
		Shown.row(results, "Bob").performClick();
		ShortProfileDialogFragment again = Shown.card(screen);
		// assertNotSame proves a new card was created rather than the closed one being reused.
		assertNotSame(first, again);
		assertTrue(Shown.texts(Shown.page(again)).contains("Bob"));
	}

	@Test
	public void incomingRequestIsCountedAndListedAndAcceptMakesFriendsOnBothSides() throws Exception {
		bobAsks();
		AddFriendTabActivity screen = addFriendScreen();
		TabLayout tabs = screen.findViewById(R.id.add_friend_tabLayout);
		// The count sits in tab 1's custom view, and "1" stands for Bob's single request.
		TextView counter = tabs.getTabAt(1).getCustomView().findViewById(R.id.notification_counter);
		assertEquals("1", counter.getText().toString());

		View requests = requestsPage(screen);
		Shown.waitFor("Bob under incoming requests", () -> Shown.texts(requests).contains("Bob"));
		// Incoming requests appear under the incoming_request heading; the cancel test checks
		// sent_request the same way.
		assertTrue(Shown.texts(requests).contains(screen.getString(R.string.incoming_request)));
		// The row's moreBtn opens Bob's card, which holds the accept, reject and cancel buttons.
		Shown.row((RecyclerView) requests, "Bob").findViewById(R.id.moreBtn).performClick();
		Shown.page(Shown.card(screen)).findViewById(R.id.acceptBtn).performClick();

		// Accepting pushes 329 to Bob with status 1 and sets both store records to 1.
		JSONObject accepted = bobsPhone.next(329);
		assertEquals(alice.utId, accepted.getLong("utId"));
		assertEquals(1, accepted.getInt("frnS"));
		assertEquals(1, backend.server.store.contact(alice, bob.utId).status);
		assertEquals(1, backend.server.store.contact(bob, alice.utId).status);
		ContactsFragment tab = Shown.contactsTab(home);
		Shown.waitFor("Bob in the contacts tab", () -> Shown.texts(tab.getView()).contains("Bob"));
	}

	@Test
	public void rejectingARequestRemovesItOnBothSides() throws Exception {
		bobAsks();
		AddFriendTabActivity screen = addFriendScreen();
		View requests = requestsPage(screen);
		Shown.waitFor("Bob under incoming requests", () -> Shown.texts(requests).contains("Bob"));
		Shown.row((RecyclerView) requests, "Bob").findViewById(R.id.moreBtn).performClick();
		Shown.page(Shown.card(screen)).findViewById(R.id.rejectBtn).performClick();

		// Rejecting pushes 328 naming Alice, and Bob's record of her drops to 0.
		assertEquals(alice.utId, bobsPhone.next(328).getLong("utId"));
		assertEquals(0, backend.server.store.contact(bob, alice.utId).status);
		Shown.waitFor("the request gone", () -> !Shown.texts(requests).contains("Bob"));
	}

	@Test
	public void cancellingASentRequestWithdrawsItFromBob() throws Exception {
		// The statuses are set before addFriendScreen signs Alice in, so the sent request arrives
		// with her first download.
		backend.server.store.setStatus(alice, bob.utId, 3);
		backend.server.store.setStatus(bob, alice.utId, 2);
		AddFriendTabActivity screen = addFriendScreen();
		View requests = requestsPage(screen);
		Shown.waitFor("Bob under sent requests", () -> Shown.texts(requests).contains("Bob"));
		assertTrue(Shown.texts(requests).contains(screen.getString(R.string.sent_request)));
		Shown.row((RecyclerView) requests, "Bob").findViewById(R.id.moreBtn).performClick();
		Shown.page(Shown.card(screen)).findViewById(R.id.cancelReqBtn).performClick();

		// Cancelling uses the same push type, 328, as a rejection.
		assertEquals(alice.utId, bobsPhone.next(328).getLong("utId"));
		assertEquals(0, backend.server.store.contact(bob, alice.utId).status);
		Shown.waitFor("the sent request gone", () -> !Shown.texts(requests).contains("Bob"));
	}
}
