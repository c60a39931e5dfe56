/*
 * Checks the friend list's path from the backend store to the app. Users and statuses are set in
 * the store, backend.signIn opens the home screen as Alice, and the tests wait on UserSession and
 * on the texts of the contacts tab. A second sign-in in the same test stands for the next start of
 * the app. The last two tests change the store between two sign-ins and check that both the app's
 * copy and the tab follow.
 */
package com.lantazo.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lantazo.backend.Store;
import com.lantazo.contacts.db.UserSession;
import com.lantazo.contacts2.ContactsFragment;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.LogoutActivity;
import com.lantazo.ringlite.ProfileActivity;
import com.lantazo.testing.TestBackend;
import com.lantazo.util.FeedPrefs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Collections;

/** The friend list is downloaded at sign-in, refreshed later, and shown on the home screen's contacts tab. */
@RunWith(RobolectricTestRunner.class)
public class FriendListTest {

	@Rule
	public final TestBackend backend = new TestBackend();

	@Test
	public void signInDownloadsTheFriendListAndTheContactsTabShowsIt() {
		Store.User alice = backend.addUser("Alice", "secret1");
		Store.User bob = backend.addUser("Bob", "secret2");
		Store.User carol = backend.addUser("Carol", "secret3");
		Shown.friends(backend.server.store, alice, bob);
		// Carol's record of Alice gets status 3 and Alice's record of Carol gets status 2. This is
		// the same pair FriendRequestsTest sets for a sent request, with Carol as the sender here.
		backend.server.store.setStatus(carol, alice.utId, 3);
		backend.server.store.setStatus(alice, carol.utId, 2);

		ProfileActivity home = backend.signIn(alice, "secret1");
		ContactsFragment tab = Shown.contactsTab(home);

		TestBackend.waitFor("Bob in the contacts tab", () -> Shown.texts(tab.getView()).contains("Bob"));
		assertTrue(UserSession.getInstance(App.getAppContext()).isFriend(bob.utId));
		// Carol's request is a contact but not a friend
		assertEquals(2, UserSession.getInstance(App.getAppContext()).getProfile(carol.utId).getFriendShipStatus());
		// Checked after Bob shows, so the tab is already filled when Carol's absence is tested.
		assertFalse(Shown.texts(tab.getView()).contains("Carol"));
	}

	@Test
	public void refreshAtTheNextStartDropsAFriendshipEndedMeanwhile() {
		Store.User alice = backend.addUser("Alice", "secret1");
		Store.User bob = backend.addUser("Bob", "secret2");
		Store.User carol = backend.addUser("Carol", "secret3");
		Shown.friends(backend.server.store, alice, bob);
		Shown.friends(backend.server.store, alice, carol);
		backend.signIn(alice, "secret1");
		TestBackend.waitFor("both friends", () -> UserSession.getInstance(App.getAppContext()).isFriend(carol.utId)
				&& UserSession.getInstance(App.getAppContext()).isFriend(bob.utId));

		// Carol ends the friendship while the app is away (no push reaches it)
		backend.server.store.setStatus(carol, alice.utId, 0);
		// Both sides go to 0, as a removal sets them, so the app can learn of it only through the
		// refresh at the next sign-in.
		backend.server.store.setStatus(alice, carol.utId, 0);
		ContactsFragment tab = Shown.contactsTab(backend.signIn(alice, "secret1"));

		// A dropped friendship removes the profile from the app's store entirely instead of
		// keeping it with status 0.
		TestBackend.waitFor("Carol gone", () -> UserSession.getInstance(App.getAppContext()).getProfile(carol.utId) == null);
		// Bob must survive the same refresh, so the refresh drops only the ended friendship, not
		// the whole list.
		assertTrue(UserSession.getInstance(App.getAppContext()).isFriend(bob.utId));
		Shown.waitFor("the tab without Carol", () -> Shown.texts(tab.getView()).contains("Bob")
				&& !Shown.texts(tab.getView()).contains("Carol"));
	}

	@Test
	public void signingInAgainAfterALogOutShowsAFriendMadeMeanwhile() throws Exception {
		Store.User alice = backend.addUser("Alice", "secret1");
		Store.User bob = backend.addUser("Bob", "secret2");
		Store.User dave = backend.addUser("Dave", "secret4");
		Shown.friends(backend.server.store, alice, bob);
		ProfileActivity home = backend.signIn(alice, "secret1");
		TestBackend.waitFor("Bob a friend", () -> UserSession.getInstance(App.getAppContext()).isFriend(bob.utId));
		// Alice signs in on another phone, which logs this one out
		backend.peer(alice, "secret1");
		// The second device's sign-in marks this session expired in FeedPrefs. Idling the main
		// looper for a second then lets the app's delayed work start LogoutActivity, whose intent
		// TestBackend.next picks up.
		TestBackend.waitFor("the session to expire", () -> FeedPrefs.getBoolean("issessionexpire", false));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Robolectric.buildActivity(LogoutActivity.class, TestBackend.next(home, LogoutActivity.class)).setup();

		// Dave becomes her friend meanwhile; back on this phone she signs in again
		Shown.friends(backend.server.store, alice, dave);
		// The new sign-in runs after Dave was added, so he can come only from the fresh download.
		ContactsFragment tab = Shown.contactsTab(backend.signIn(alice, "secret1"));

		// Dave shows among the recently added and in the friend list below
		Shown.waitFor("Dave twice in the contacts tab", () -> Collections.frequency(Shown.texts(tab.getView()), "Dave") == 2);
	}
}
