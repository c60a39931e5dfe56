/*
 * Signs Alice in with Bob Marley as her only friend and three other users on the server. It opens
 * the search screen from the home screen's search button and types queries into it. Friends must
 * appear at once. Server matches come only after the screen's delayed search, which Shown.waitFor
 * lets run by moving the main looper's clock. One-letter queries search friends only, and users
 * can be found by name, by ringID or by mobile number.
 */
package com.lantazo.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.lantazo.backend.Store;
import com.lantazo.contacts.db.UserSession;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.ProfileActivity;
import com.lantazo.ringlite.R;
import com.lantazo.ringlite.SearchActivity;
import com.lantazo.testing.TestBackend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The search screen filters the friends at once and finds other users on the server. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	@Rule
	public final TestBackend backend = new TestBackend();

	@Test
	public void typingFiltersFriendsAndFindsStoredUsersByNameRingIdOrNumber() {
		Store.User alice = backend.addUser("Alice", "secret1");
		Store.User bob = backend.addUser("Bob Marley", "secret2");
		Store.User carol = backend.addUser("Carol", "secret3");
		Store.User bobby = backend.addUser("Bobby", "secret4");
		// The number is set on the stored user, so a digits-only query can find Bobby by it.
		bobby.mobile = "1712345678";
		bobby.dialingCode = "+880";
		Shown.friends(backend.server.store, alice, bob);
		ProfileActivity home = backend.signIn(alice, "secret1");
		// Once the session holds Bob as a friend, the instant local filter below can find him.
		TestBackend.waitFor("Bob among the friends", () -> UserSession.getInstance(App.getAppContext()).isFriend(bob.utId));

		home.findViewById(R.id.fab_search).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
		RecyclerView results = search.findViewById(R.id.recyclerView);
		EditText field = search.findViewById(R.id.searchEt);

		// No wait comes between typing and the first check, so the friend match must appear
		// without the looper moving.
		field.setText("Bo");
		// the friend at once, from the app's own contacts
		assertEquals(true, Shown.texts(results).contains("Bob Marley"));
		// then, after the pause, the server's match that is no friend
		Shown.waitFor("Bobby from the server", () -> Shown.texts(results).contains("Bobby"));
		// Carol does not match "Bo", so the server's results must hold only matching users.
		assertFalse(Shown.texts(results).contains("Carol"));
		// one letter is searched only among the friends: the server's earlier match goes
		field.setText("B");
		Shown.waitFor("the server's match dropped", () -> !Shown.texts(results).contains("Bobby"));
		assertEquals(true, Shown.texts(results).contains("Bob Marley"));

		// Part of Carol's ringID with its first two characters dropped, so the query is not the
		// whole id.
		field.setText(carol.ringId.substring(2));
		Shown.waitFor("Carol by her ringID", () -> Shown.texts(results).contains("Carol"));
		field.setText("1712345");
		Shown.waitFor("Bobby by his number", () -> Shown.texts(results).contains("Bobby"));
		assertFalse(Shown.texts(results).contains("Carol"));
		field.setText("zzqx");
		// A query nobody matches must clear the list rather than leave the earlier rows.
		Shown.waitFor("no rows for a query nobody matches", () -> Shown.texts(results).isEmpty());
	}
}
