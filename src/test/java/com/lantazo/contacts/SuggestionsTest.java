/*
 * Builds a chain of friends, Alice to Bob to Carol, plus Dave, who has no friends, then signs
 * Alice in and opens her contacts tab. Carol, reached only through Bob, must be listed there and
 * Dave must not. The row's more button opens Carol's card. Its add button must send a packet of
 * kind 327 to Carol's client and record the contact with status 3 in Alice's store.
 */
package com.lantazo.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.lantazo.backend.Store;
import com.lantazo.contacts2.ContactsFragment;
import com.lantazo.ringlite.ProfileActivity;
import com.lantazo.ringlite.R;
import com.lantazo.testing.Peer;
import com.lantazo.testing.TestBackend;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A friend's friend shows under people you may know on the contacts tab, and can be added from there. */
@RunWith(RobolectricTestRunner.class)
public class SuggestionsTest {

	@Rule
	public final TestBackend backend = new TestBackend();

	@Test
	public void friendOfAFriendIsSuggestedAndAddedFromTheContactsTab() throws Exception {
		Store.User alice = backend.addUser("Alice", "secret1");
		Store.User bob = backend.addUser("Bob", "secret2");
		Store.User carol = backend.addUser("Carol", "secret3");
		backend.addUser("Dave", "secret4");
		Shown.friends(backend.server.store, alice, bob);
		Shown.friends(backend.server.store, bob, carol);
		// Carol's client is signed in, so the server has somewhere to pass the friend request on
		// to.
		Peer carolsPhone = backend.peer(carol, "secret3");
		ProfileActivity home = backend.signIn(alice, "secret1");
		ContactsFragment tab = Shown.contactsTab(home);
		RecyclerView list = tab.getView().findViewById(R.id.recyclerview);

		Shown.waitFor("Carol suggested", () -> Shown.texts(list).contains("Carol"));
		assertTrue(!Shown.texts(list).contains("Dave"));
		// The click goes to the row's more button, not to the row itself.
		Shown.row(list, "Carol").findViewById(R.id.moreBtn).performClick();
		Shown.page(Shown.card(home)).findViewById(R.id.addFrndBtn).performClick();

		JSONObject request = carolsPhone.next(327);
		assertEquals(alice.utId, request.getLong("utId"));
		assertEquals(3, backend.server.store.contact(alice, carol.utId).status);
	}
}
