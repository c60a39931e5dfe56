/*
 * Runs the backend replacement directly, without the app. Setup starts a Backend and connects
 * Alice and Bob as two Peers to its auth port, and close() shuts them down. Each test sends
 * numbered requests from one peer and reads the other peer's pushes with next(type). It then
 * checks the reply fields and the store's contact statuses.
 */
package com.lantazo.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lantazo.backend.Backend;
import com.lantazo.backend.Store;
import com.lantazo.testing.Peer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The backend replacement's friendship rules between two devices: requests, accepts, removals, blocks, access, search. */
public class FriendshipRulesTest {

	private Backend backend;
	private Store.User alice;
	private Store.User bob;
	private Peer a;
	private Peer b;

	@Before
	public void twoDevices() throws Exception {
		backend = new Backend(0, 0);
		alice = backend.store.addUser(null, "Alice", "secret1");
		bob = backend.store.addUser(null, "Bob", "secret2");
		a = new Peer(backend.auth.getPort(), alice.ringId, "secret1");
		b = new Peer(backend.auth.getPort(), bob.ringId, "secret2");
	}

	@After
	public void close() {
		// The peers are closed before the backend they connect to.
		a.close();
		b.close();
		backend.close();
	}

	private JSONObject to(long utId) throws Exception {
		return new JSONObject().put("utId", utId);
	}

	@Test
	public void requestsAcceptsAndRemovalsMoveBothSidesTogether() throws Exception {
		// Alice's request sets her side to status 3 and pushes 327 to Bob with status 2.
		assertEquals(3, a.request(127, to(bob.utId)).getInt("frnS"));
		assertEquals(2, b.next(327).getInt("frnS"));
		// asking again, or accepting one's own request, is refused
		assertEquals(35, a.request(127, to(bob.utId)).getInt("rc"));
		assertEquals(36, a.request(129, to(bob.utId)).getInt("rc"));

		// Bob accepts with 129, which makes both records 1 and pushes 329 to Alice naming Bob.
		assertEquals(1, b.request(129, to(alice.utId)).getInt("frnS"));
		assertEquals(bob.utId, a.next(329).getLong("utId"));
		assertEquals(1, backend.store.contact(alice, bob.utId).status);
		assertEquals(1, backend.store.contact(bob, alice.utId).status);

		// Removal with 128 pushes 328 to Alice and sets her record of Bob to 0.
		assertTrue(b.request(128, to(alice.utId)).getBoolean("sucs"));
		assertEquals(bob.utId, a.next(328).getLong("utId"));
		assertEquals(0, backend.store.contact(alice, bob.utId).status);
		// With the friendship already gone, a second removal is refused.
		assertFalse(b.request(128, to(alice.utId)).getBoolean("sucs"));
	}

	@Test
	public void requestsCrossingEachOtherMakeFriends() throws Exception {
		a.request(127, to(bob.utId));
		// Bob asking while Alice's request is pending acts as an accept, so the reply already
		// carries status 1.
		JSONObject back = b.request(127, to(alice.utId));
		assertTrue(back.getBoolean("sucs"));
		assertEquals(1, back.getInt("frnS"));
		assertEquals(1, backend.store.contact(alice, bob.utId).status);
	}

	@Test
	public void blockRefusesRequestsAndPresenceAndUnblockGivesTheAccessBack() throws Exception {
		a.request(127, to(bob.utId));
		b.request(129, to(alice.utId));
		// Request 82 succeeds here because Bob is a contact; the same request for a non-contact at
		// the end is refused.
		assertTrue(a.request(82, new JSONObject().put("utId", bob.utId).put("sn", 6).put("sv", 0)).getBoolean("sucs"));

		// Request 243 with bv 0 blocks every id in idList. The reply gives chat access 0, and
		// Bob's presence lookup loses its psnc field.
		JSONObject blocked = a.request(243, new JSONObject().put("bv", 0).put("idList", new JSONArray().put(bob.utId)));
		assertEquals(0, blocked.getInt("chta"));
		assertFalse(b.request(199, new JSONObject().put("futId", alice.utId)).has("psnc"));
		b.request(128, to(alice.utId));
		// While blocked, Bob's new request after a removal is refused.
		assertFalse(b.request(127, to(alice.utId)).getBoolean("sucs"));

		// With bv 1 the block is lifted: chat access returns to 1, presence is answered with psnc
		// 2, and Bob may ask again.
		JSONObject unblocked = a.request(243, new JSONObject().put("bv", 1).put("idList", new JSONArray().put(bob.utId)));
		assertEquals(1, unblocked.getInt("chta"));
		assertEquals(0, unblocked.getInt("cla"));
		assertEquals(2, b.request(199, new JSONObject().put("futId", alice.utId)).getInt("psnc"));
		assertTrue(b.request(127, to(alice.utId)).getBoolean("sucs"));
		// access is only set for contacts
		assertFalse(a.request(82, new JSONObject().put("utId", backend.official.utId + 999).put("sn", 7).put("sv", 0))
				.getBoolean("sucs"));
	}

	@Test
	public void searchFindsOthersByRingIdNameOrNumberButNeverOneself() throws Exception {
		// The number is set directly on the store's user object before any search runs.
		bob.mobile = "1711111111";
		// A ringId with its first two characters cut off still finds Bob, and the reply echoes the
		// search text.
		JSONObject byRingId = a.request(34, new JSONObject().put("schPm", bob.ringId.substring(2)));
		assertEquals(bob.utId, byRingId.getJSONArray("searchedcontaclist").getJSONObject(0).getLong("utId"));
		assertEquals(bob.ringId.substring(2), byRingId.getString("schPm"));
		// "BOB" finding Bob shows that names match regardless of case, and "171111" matches the
		// start of his number.
		assertEquals(1, a.request(34, new JSONObject().put("schPm", "BOB")).getJSONArray("searchedcontaclist").length());
		assertEquals(1, a.request(34, new JSONObject().put("schPm", "171111")).getJSONArray("searchedcontaclist").length());
		// A search for one's own name fails, and so does a search for the backend's official
		// account.
		assertFalse(a.request(34, new JSONObject().put("schPm", "Alice")).getBoolean("sucs"));
		assertFalse(a.request(34, new JSONObject().put("schPm", "Official")).getBoolean("sucs"));
	}
}
