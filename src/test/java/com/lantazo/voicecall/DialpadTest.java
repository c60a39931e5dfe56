/*
 * Signs Alice in on a simulated device and opens the dialpad from her home screen. It then types
 * Bob's ringId key by key and waits for the search list to hold Bob as its only row. Pressing call
 * must start the outgoing call screen, whose intent carries Bob's utId.
 */
package com.lantazo.voicecall;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.lantazo.backend.Store;
import com.lantazo.ringlite.ProfileActivity;
import com.lantazo.ringlite.R;
import com.lantazo.testing.TestBackend;
import com.lantazo.voicecall.session.CallUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Dialing a ringID on the dialpad finds the user and calls them. */
@RunWith(RobolectricTestRunner.class)
public class DialpadTest {

	/**
	 * Indexed by digit value, so the ids must stay in order 0 to 9: KEYS[digit - '0'] turns the
	 * character '3' (51 - 48) into index 3 and so into R.id.key_3.
	 */
	private static final int[] KEYS = { R.id.key_0, R.id.key_1, R.id.key_2, R.id.key_3, R.id.key_4, R.id.key_5, R.id.key_6,
			R.id.key_7, R.id.key_8, R.id.key_9 };

	@Rule
	public final TestBackend backend = new TestBackend();
	@Rule
	public final CallDevice device = new CallDevice();

	@Test
	public void dialedRingIdFindsTheUserAndCallsThem() throws Exception {
		Store.User alice = backend.addUser("Alice", "secret1");
		Store.User bob = backend.addUser("Bob", "secret2");
		ProfileActivity home = device.signIn(backend, alice, "secret1");

		home.findViewById(R.id.fab_dialpad).performClick();
		DialpadActivity dialpad = Robolectric.buildActivity(DialpadActivity.class, device.started(DialpadActivity.class)).setup().get();
		// Only the part of the ringId after its first two characters is typed, and each of those
		// characters must be a digit, or the index falls outside KEYS.
		for (char digit : bob.ringId.substring(2).toCharArray()) {
			dialpad.findViewById(KEYS[digit - '0']).performClick();
		}
		RecyclerView found = (RecyclerView) dialpad.findViewById(R.id.dialPadrecyclerView);
		// The wait asks for exactly one row, so a search that also matched someone else would keep
		// it waiting.
		TestBackend.waitFor("Bob in the results", () -> found.getChildCount() == 1);
		assertEquals("Bob", ((TextView) found.getChildAt(0).findViewById(R.id.friendName)).getText().toString());

		dialpad.findViewById(R.id.callBtn).performClick();
		assertEquals(bob.utId, device.started(OutgoingRingCallScreen.class).getLongExtra(CallUtils.friendUtIdKey, 0));
	}
}
