/*
 * Robolectric tests of sign-in on app start after an earlier sign-in. The first test starts from
 * the launcher intent, skips the welcome screen and expects the home screen to show Alice under a
 * new session id. The second test changes Alice's password on the server record so the stored
 * sign-in is refused. It then checks that the progress overlay is gone and the window accepts
 * touches again.
 */
package com.lantazo.ringlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.lantazo.backend.Store;
import com.lantazo.testing.TestBackend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Once signed in, starting the app again signs in by itself. */
@RunWith(RobolectricTestRunner.class)
public class AutoSignInTest {

	@Rule
	public final TestBackend backend = new TestBackend();

	@Test
	public void theNextStartSignsInWithTheStoredAccount() {
		Store.User alice = backend.addUser("Alice", "secret1");
		backend.signIn(alice, "secret1");
		// The first session's id is kept to prove that the restart makes a new session.
		String firstSession = backend.server.store.sessionsOf(alice).get(0).id;

		// Builds the intent the launcher uses, so the app starts as a user would start it.
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		WelcomeNewActivity welcome = Robolectric.buildActivity(WelcomeNewActivity.class, launcher).setup().get();
		welcome.findViewById(R.id.txt_skip).performClick();
		SignInNewActivity signIn = Robolectric.buildActivity(SignInNewActivity.class,
				TestBackend.next(welcome, SignInNewActivity.class)).setup().get();
		// The home screen is reached without any credentials being typed.
		ProfileActivity home = TestBackend.home(signIn);

		assertEquals("Alice", ((TextView) home.findViewById(R.id.tv_profile_name)).getText().toString());
		// The newest session differs from the first one, so the restart signed in again rather
		// than reusing the old session.
		assertNotEquals(firstSession, backend.server.store.sessionsOf(alice).get(0).id);
	}

	@Test
	public void aRefusedAutoSignInLeavesTheScreenTouchable() {
		Store.User alice = backend.addUser("Alice", "secret1");
		backend.signIn(alice, "secret1");
		// The credentials stored on the device no longer match, so the automatic sign-in is
		// refused.
		alice.password = "secret2"; // changed on another device

		SignInNewActivity signIn = Robolectric.buildActivity(SignInNewActivity.class).setup().get();
		View overlay = signIn.findViewById(R.id.linear_hidden_bg_progress);
		// Waits for a toast and for the progress overlay to hide, which together mark the refusal
		// being handled.
		TestBackend.waitFor("the refusal", () -> ShadowToast.getTextOfLatestToast() != null && !overlay.isShown());

		// Masking the flags with FLAG_NOT_TOUCHABLE gives 0 only when that bit is cleared.
		assertEquals(0, signIn.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
	}
}
