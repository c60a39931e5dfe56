/*
 * Before each test, Alice and Bob are made friends in the server store, Bob signs in on a second
 * client (Peer), and Alice's contacts tab opens once it shows Bob. Each test taps Bob's row to
 * open his profile card and checks one thing. The card must show his name, presence and remove
 * button. Removing must end the friendship in the store, the app's session and Bob's client.
 * Turning off the chat switch must be stored on the server and in the app's copy of the profile.
 */
package com.lantazo.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Switch;

import com.lantazo.backend.Store;
import com.lantazo.contacts.db.UserSession;
import com.lantazo.contacts2.ContactsFragment;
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
import org.robolectric.RobolectricTestRunner;

/** A friend's profile card from the contacts tab, its remove button and access switches. */
@RunWith(RobolectricTestRunner.class)
public class ProfileCardTest {

	@Rule
	public final TestBackend backend = new TestBackend();

	private Store.User alice;
	private Store.User bob;
	private Peer bobsPhone;
	private ProfileActivity home;
	private ContactsFragment tab;

	@Before
	public void aliceAndBobAreFriends() throws Exception {
		alice = backend.addUser("Alice", "secret1");
		bob = backend.addUser("Bob", "secret2");
		// The friendship is written straight into the store on both sides, so no request or accept
		// packets pass before the tests.
		Shown.friends(backend.server.store, alice, bob);
		// Bob's own client is signed in, so the card can show him online and the server has a
		// client to forward packets to; next(...) reads what reaches it.
		bobsPhone = backend.peer(bob, "secret2");
		home = backend.signIn(alice, "secret1");
		tab = Shown.contactsTab(home);
		// The tests tap Bob's row, so none may start before the friend list has reached the tab.
		TestBackend.waitFor("Bob in the contacts tab", () -> Shown.texts(tab.getView()).contains("Bob"));
	}

	private View openBobsCard() {
		RecyclerView list = tab.getView().findViewById(R.id.recyclerview);
		Shown.row(list, "Bob").performClick();
		// The card opens as a fragment some time after the click; Shown.card waits for it, and
		// Shown.page waits for the pager's first page.
		return Shown.page(Shown.card(home));
	}

	@Test
	public void tappingAFriendOpensTheCardWithPresence() {
		View card = openBobsCard();
		assertTrue(Shown.texts(card).contains("Bob"));
		assertEquals(View.VISIBLE, card.findViewById(R.id.removeFrndBtn).getVisibility());
		// accept and reject are for an incoming request only
		assertFalse(Shown.texts(card).contains("Accept") || Shown.texts(card).contains("Reject"));
		// the presence (199) asked for when the page settles: Bob is signed in on his phone
		String online = home.getString(R.string.online);
		Shown.waitFor("Bob online on the card", () -> Shown.texts(Shown.page(Shown.card(home))).contains(online));
	}

	@Test
	public void removeOnTheCardEndsTheFriendshipOnBothSides() throws Exception {
		openBobsCard().findViewById(R.id.removeFrndBtn).performClick();

		// The packet of kind 328 that reaches Bob's client must carry Alice's utId.
		JSONObject removed = bobsPhone.next(328);
		assertEquals(alice.utId, removed.getLong("utId"));
		// Both contact records fall to status 0, from the 1 that Shown.friends set.
		assertEquals(0, backend.server.store.contact(alice, bob.utId).status);
		assertEquals(0, backend.server.store.contact(bob, alice.utId).status);
		TestBackend.waitFor("Bob gone from the contacts tab", () -> !Shown.texts(tab.getView()).contains("Bob"));
		assertFalse(UserSession.getInstance(App.getAppContext()).isFriend(bob.utId));
	}

	@Test
	public void chatAccessSwitchIsStoredForTheFriend() {
		Switch chat = openBobsCard().findViewById(R.id.chat_access);
		assertTrue(chat.isChecked());
		// setChecked fires the switch's change listener just as a tap would, which is what sends
		// the change out.
		chat.setChecked(false);

		TestBackend.waitFor("chat access off", () -> backend.server.store.contact(alice, bob.utId).chatAccess == 0);
		TestBackend.waitFor("the app's copy", () ->
				UserSession.getInstance(App.getAppContext()).getProfile(bob.utId).getChatAccess() == 0);
		// Only chat access changes: call access stays at 1.
		assertEquals(1, backend.server.store.contact(alice, bob.utId).callAccess);
	}
}
