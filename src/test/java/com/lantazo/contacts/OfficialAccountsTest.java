/*
 * Drives the signed-in home screen under Robolectric against the in-process TestBackend, with the
 * official account's name set on the server. Once the contacts tab shows a row with that name,
 * clicking it must start RingIdOfficialListActivity. The recorded intent is then built into that
 * activity, whose list must show the same name, so one server value is checked on two screens.
 */
package com.lantazo.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.lantazo.backend.Store;
import com.lantazo.contacts2.ContactsFragment;
import com.lantazo.ringlite.ProfileActivity;
import com.lantazo.ringlite.R;
import com.lantazo.ringlite.RingIdOfficialListActivity;
import com.lantazo.testing.TestBackend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The official account's row on the contacts tab opens the list of official accounts. */
@RunWith(RobolectricTestRunner.class)
public class OfficialAccountsTest {

	@Rule
	public final TestBackend backend = new TestBackend();

	@Test
	public void officialRowOpensTheOfficialList() {
		// Set before sign-in so the name the app fetches is already "News Desk"; the wait and the
		// row lookup below match on this exact text.
		backend.server.official.name = "News Desk";
		Store.User alice = backend.addUser("Alice", "secret1");
		ProfileActivity home = backend.signIn(alice, "secret1");
		ContactsFragment tab = Shown.contactsTab(home);
		RecyclerView list = tab.getView().findViewById(R.id.recyclerview);

		// the official account's name comes from its details (204)
		Shown.waitFor("the official row", () -> Shown.texts(list).contains("News Desk"));
		// Shown.row lays the list out first and fails, listing the shown texts, if no row carries
		// the name.
		Shown.row(list, "News Desk").performClick();
		// Robolectric records started activities instead of launching them; the next recorded one
		// must be the official list.
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(RingIdOfficialListActivity.class.getName(), intent.getComponent().getClassName());

		// Built from the recorded intent, the list gets whatever the click put into it, and setup
		// takes it through create, start and resume.
		RingIdOfficialListActivity official = Robolectric.buildActivity(RingIdOfficialListActivity.class, intent).setup().get();
		RecyclerView accounts = official.findViewById(R.id.recycler_view);
		assertTrue(Shown.texts(accounts).contains("News Desk"));
	}
}
