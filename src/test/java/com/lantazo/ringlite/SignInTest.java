/*
 * Signs users in through the sign-in screen's three tabs and checks where each attempt ends: on
 * the profile screen with a server session, or with a refusal that opens nothing. The type helper
 * builds a fresh screen, switches tab, fills both fields and presses sign in. It leaves that
 * screen in the signIn field for the assertions, and TestBackend.home then follows the started
 * screens to the profile.
 */
package com.lantazo.ringlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.lantazo.authserver.AuthRegisterService;
import com.lantazo.backend.Store;
import com.lantazo.testing.TestBackend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Signing in with a ringID, a mobile number or an email and the password. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

	@Rule
	public final TestBackend backend = new TestBackend();

	private SignInNewActivity signIn;

	/**
	 * A tab of 0 keeps the default ringID tab; any other value is the view id of the tab to click.
	 */
	private void type(int tab, String user, String password) {
		// Each call replaces signIn with a new screen, so an earlier one is no longer the one
		// asserted on.
		signIn = Robolectric.buildActivity(SignInNewActivity.class).setup().get();
		if (tab != 0) {
			signIn.findViewById(tab).performClick();
		}
		((EditText) signIn.findViewById(R.id.edt_txt_username)).setText(user);
		((EditText) signIn.findViewById(R.id.edt_txt_password)).setText(password);
		signIn.findViewById(R.id.btn_signin).performClick();
	}

	private static String shownName(ProfileActivity home) {
		return ((TextView) home.findViewById(R.id.tv_profile_name)).getText().toString();
	}

	@Test
	public void ringIdAndPasswordOpenTheHomeScreenAndStartTheConnection() {
		Store.User alice = backend.addUser("Alice", "secret1");
		ProfileActivity home = backend.signIn(alice, "secret1");

		assertEquals("Alice", shownName(home));
		// the connection service was asked to start (this runs it, and fails if it wasn't)
		TestBackend.runStartedService(AuthRegisterService.class);
		// Exactly one server session shows the sign-in went through once.
		assertEquals(1, backend.server.store.sessionsOf(alice).size());
	}

	@Test
	public void mobileNumberAndPasswordOpenTheHomeScreen() {
		Store.User bob = backend.addUser("Bob", "secret2");
		bob.mobile = "1712345678";
		// This screen is only read for its default dialing code; type builds another one for the
		// actual attempt.
		signIn = Robolectric.buildActivity(SignInNewActivity.class).setup().get();
		// Storing the shown code on the user makes the server's code-plus-number lookup match what
		// the screen sends.
		bob.dialingCode = ((TextView) signIn.findViewById(R.id.rng_new_signin_LoginCountryDialCode)).getText().toString();
		type(R.id.relative_phone_no_collapsed, "1712345678", "secret2");

		assertEquals("Bob", shownName(TestBackend.home(signIn)));
	}

	@Test
	public void emailAndPasswordOpenTheHomeScreen() {
		Store.User carol = backend.addUser("Carol", "secret3");
		carol.email = "carol@example.org";
		type(R.id.relative_email_collapsed, "carol@example.org", "secret3");

		assertEquals("Carol", shownName(TestBackend.home(signIn)));
	}

	@Test
	public void wrongPasswordIsRefusedAndStaysOnSignIn() {
		Store.User alice = backend.addUser("Alice", "secret1");
		// The ringID is typed without its first two characters, as in the other tests.
		type(0, alice.ringId.substring(2), "secret9");

		// The refusal comes back from the server, so the toast is waited for rather than read at
		// once.
		TestBackend.waitFor("the refusal", () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(signIn.getString(R.string.error_trying_logging_in), ShadowToast.getTextOfLatestToast());
		// No started activity means the app stayed on sign-in.
		assertNull(shadowOf(signIn).getNextStartedActivity());
		assertEquals(0, backend.server.store.sessionsOf(alice).size());
	}

	@Test
	public void theSpaceAfterFourRingIdDigitsCanBeDeleted() {
		signIn = Robolectric.buildActivity(SignInNewActivity.class).setup().get();
		EditText ringId = (EditText) signIn.findViewById(R.id.edt_txt_username);
		// Four digits make the field append a space; deleting it must not bring it back.
		ringId.setText("1234");
		assertEquals("1234 ", ringId.getText().toString());
		ringId.getText().delete(4, 5);

		assertEquals("1234", ringId.getText().toString());
	}

	@Test
	public void emptyRingIdIsRefusedBeforeAnyRequest() {
		type(0, "", "secret1");

		// Read without waiting, since the alert comes from the screen's own check before any
		// request.
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(signIn.getString(R.string.signin_ringID_not_given_alert),
				shadowOf(alert).getMessage().toString());
		assertNull(shadowOf(signIn).getNextStartedActivity());
	}
}
