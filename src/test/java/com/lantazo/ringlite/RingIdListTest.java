/*
 * Checks that the sign-in screen lists the ringIDs remembered for this device and fills the ringID
 * field with the one picked.
 */
package com.lantazo.ringlite;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.lantazo.backend.Store;
import com.lantazo.testing.TestBackend;
import com.lantazo.util.AppUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The ringIDs used on this device are listed on the sign-in screen and one is picked. */
@RunWith(RobolectricTestRunner.class)
public class RingIdListTest {

	@Rule
	public final TestBackend backend = new TestBackend();

	@Test
	public void theRingIdsOfThisDeviceAreListedAndThePickedOneIsFilledIn() {
		Store.User alice = backend.addUser("Alice", "secret1");
		Store.User bob = backend.addUser("Bob", "secret2");
		String device = AppUtils.getAndroidId(RuntimeEnvironment.getApplication());
		// Both ringIDs are remembered under the same device id, a null id being passed as an empty
		// string.
		backend.server.store.rememberDevice(device == null ? "" : device, alice.ringId);
		backend.server.store.rememberDevice(device == null ? "" : device, bob.ringId);

		SignInNewActivity signIn = Robolectric.buildActivity(SignInNewActivity.class).setup().get();
		EditText ringId = (EditText) signIn.findViewById(R.id.edt_txt_username);
		ringId.setText(alice.ringId.substring(2));
		// The test opens the list through this link and then waits for the alert holding it.
		signIn.findViewById(R.id.txt_view_forget_password).performClick();
		TestBackend.waitFor("the list", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// Index 1 is the second item; the assertion expects the ids listed in the order they were
		// remembered.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);

		// The field drops the first two characters and splits the rest after four: a ringID of
		// 0012345678 shows as 1234 5678.
		assertEquals(bob.ringId.substring(2, 6) + " " + bob.ringId.substring(6), ringId.getText().toString());
	}
}
