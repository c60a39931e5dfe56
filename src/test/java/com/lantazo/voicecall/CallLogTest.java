/*
 * Tests the app's call log end to end. Each test gets a fresh backend replacement with Alice and
 * Bob. Alice signs in on the sign-in screen through CallDevice, and Bob's voice device places a
 * call to her at the backend's voice server and hangs up before she answers. The resulting log
 * entry is read twice: through a CallLogManager for what the app stored, and through the calls
 * tab's list for what the user sees. Every wait runs the main looper via TestBackend.waitFor, so
 * tasks the app posts from other threads get to run.
 */
package com.lantazo.voicecall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lantazo.backend.CallActions;
import com.lantazo.backend.Store;
import com.lantazo.cache.CacheManager;
import com.lantazo.contacts.db.UserSession;
import com.lantazo.ringlite.ProfileActivity;
import com.lantazo.ringlite.R;
import com.lantazo.testing.TestBackend;
import com.lantazo.voicecall.calllog.CallLogManager;
import com.lantazo.voicecall.session.CallUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The calls tab lists the calls the call flow logged; deleting one removes it. */
@RunWith(RobolectricTestRunner.class)
public class CallLogTest {

	@Rule
	public final TestBackend backend = new TestBackend();
	@Rule
	public final CallDevice device = new CallDevice();

	private Store.User alice;
	private Store.User bob;
	private ProfileActivity home;
	private CallLogManager logs;
	private RecyclerView list;

	@Before
	public void aliceAndBob() {
		alice = backend.addUser("Alice", "secret1");
		bob = backend.addUser("Bob", "secret2");
	}

	/** Alice signs in, Bob calls her and hangs up before she answers; she opens the calls tab. */
	private View missedCallInTheCallsTab() throws Exception {
		// Besides signing in, CallDevice runs the session service and makes the call services
		// bindable, so Bob's call can reach Alice's app.
		home = device.signIn(backend, alice, "secret1");
		bobCallsAndHangsUp();
		// The wait below needs exactly one entry, so it would time out if anything logged a second
		// call before it.
		logs = new CallLogManager(device.app);
		TestBackend.waitFor("the missed call in the log", () -> logs.getCallLogs().size() == 1);

		((TabLayout) home.findViewById(R.id.tabs)).getTabAt(2).select();
		// The list is looked up only after the tab is selected, and it counts children only once
		// rows are laid out, hence the wait.
		list = (RecyclerView) home.findViewById(R.id.call_log_recycler);
		TestBackend.waitFor("the calls list", () -> list.getChildCount() == 1);
		return list.getChildAt(0);
	}

	private void bobCallsAndHangsUp() throws Exception {
		// Bob's session socket is registered in the store, so the backend treats him as signed in,
		// though nothing reads his auth packets.
		CallDevice.Peer bobsDevice = new CallDevice.Peer(backend, bob);
		// The call is created at the backend directly, not through any app, with media type 1
		// (voice).
		CallActions.Call call = backend.server.calls.call(bob, alice, 1);
		bobsDevice.register(call, alice, 1);
		// Each receive blocks up to the socket's 10 s timeout and throws if no line comes, so the
		// relay is sent only after two lines have arrived.
		bobsDevice.receive();
		bobsDevice.receive();
		bobsDevice.relay(call, 13);
	}

	@Test
	public void missedCallShowsInTheCallsTabAndDeletingRemovesIt() throws Exception {
		View row = missedCallInTheCallsTab();
		assertEquals("Bob", ((TextView) row.findViewById(R.id.single_item_name)).getText().toString());
		// Compared with the app's own string resource, so the check does not depend on the text's
		// language.
		assertEquals(home.getString(R.string.txt_missed_call), ((TextView) row.findViewById(R.id.txt_call_type)).getText().toString());

		// The long click starts selecting this row, and the delete button on the home screen then
		// acts on the selection.
		row.performLongClick();
		home.findViewById(R.id.delete_log).performClick();
		TestBackend.waitFor("the emptied list", () -> list.getChildCount() == 0);
		assertTrue(logs.getCallLogs().isEmpty());
		// Deleting from the tab also empties Bob's call details, not only the list row.
		assertTrue(logs.getCallDetails(bob.utId).isEmpty());
	}

	/** A row opens the caller's call details, which list the call, show him online and call back. */
	@Test
	public void callDetailsListTheCallsAndCallBack() throws Exception {
		missedCallInTheCallsTab().performClick();
		// Robolectric only records the start, so the screen is built from the intent the row click
		// produced.
		CallLogDetailsActivity details = Robolectric.buildActivity(CallLogDetailsActivity.class,
				device.started(CallLogDetailsActivity.class)).setup().get();
		RecyclerView entries = (RecyclerView) details.findViewById(R.id.log_details_recyclerview);
		TestBackend.waitFor("the call entries", () -> entries.getChildCount() > 0);
		assertEquals("Bob", ((TextView) details.findViewById(R.id.friendName)).getText().toString());
		TextView presence = (TextView) details.findViewById(R.id.presence_status_tv);
		TestBackend.waitFor("Bob online", () -> details.getString(R.string.online).equals(presence.getText().toString()));

		details.findViewById(R.id.btn_call).performClick();
		// A missing extra would read as the default 0 and fail the comparison.
		assertEquals(bob.utId, device.started(OutgoingRingCallScreen.class).getLongExtra(CallUtils.friendUtIdKey, 0));
	}

	/** Deleting one of Bob's two calls in his call details keeps the details open on the other. */
	@Test
	public void deletingOneOfTwoCallsKeepsTheDetailsOnTheOther() throws Exception {
		missedCallInTheCallsTab();
		bobCallsAndHangsUp();
		// The tab list is not waited on again; only the stored count for Bob is.
		TestBackend.waitFor("the second call in the log", () -> logs.getCallDetails(bob.utId).size() == 2);
		list.getChildAt(0).performClick();
		CallLogDetailsActivity details = Robolectric.buildActivity(CallLogDetailsActivity.class,
				device.started(CallLogDetailsActivity.class)).setup().get();
		RecyclerView entries = (RecyclerView) details.findViewById(R.id.log_details_recyclerview);
		// Both conditions are needed: rows must be laid out to long-click one, and the adapter
		// must hold both calls.
		TestBackend.waitFor("the two calls", () -> entries.getChildCount() > 0 && entries.getAdapter().getItemCount() == 2);

		entries.getChildAt(0).performLongClick();
		View selecting = details.findViewById(R.id.remove_log_container);
		assertEquals(View.VISIBLE, selecting.getVisibility());
		details.findViewById(R.id.delete_log).performClick();
		// The selection bar hiding marks the end of the delete, so the counts below are read after
		// it.
		TestBackend.waitFor("the selection ended", () -> selecting.getVisibility() == View.GONE);
		assertEquals(1, entries.getAdapter().getItemCount());
		assertEquals(1, logs.getCallDetails(bob.utId).size());
		assertFalse(details.isFinishing());
	}

	/**
	 * In her friend Bob's call details Alice checks the favourite box: Bob is stored as a
	 * favourite; unchecking it clears that, and Bob stays her friend.
	 */
	@Test
	public void favouriteBoxInAFriendsCallDetailsStoresAndClearsTheFavourite() throws Exception {
		// Set in both directions before Alice signs in; the isFriend wait below confirms her app
		// then counts Bob as a friend.
		backend.server.store.setStatus(alice, bob.utId, 1);
		backend.server.store.setStatus(bob, alice.utId, 1);
		missedCallInTheCallsTab();
		UserSession session = UserSession.getInstance(device.app);
		TestBackend.waitFor("Bob a friend", () -> session.isFriend(bob.utId));
		list.getChildAt(0).performClick();
		CallLogDetailsActivity details = Robolectric.buildActivity(CallLogDetailsActivity.class,
				device.started(CallLogDetailsActivity.class)).setup().get();
		CheckBox favourite = (CheckBox) details.findViewById(R.id.friend_picker_fav_cb);
		assertEquals(View.VISIBLE, favourite.getVisibility());
		CacheManager stored = new CacheManager(device.app);

		favourite.performClick();
		// Read right after each click, with no wait, from the names stored under Alice's user
		// name.
		assertTrue(stored.loadNames(device.app, session.getUserName()).contains(bob.ringId));

		favourite.performClick();
		assertFalse(stored.loadNames(device.app, session.getUserName()).contains(bob.ringId));
		assertNotNull(session.getProfile(bob.utId));
	}
}
