/*
 * A Robolectric test of the forced log-out that happens when Alice's account signs in on another
 * device. The test waits for the issessionexpire preference, idles the main looper and follows the
 * started LogoutActivity. It checks the reason extra and dialog text, then confirms the dialog.
 * Afterwards it expects the welcome screen, cleared autologin and session preferences, a stopped
 * AuthRegisterService, and a working sign-in.
 */
package com.lantazo.ringlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.lantazo.authserver.AuthRegisterService;
import com.lantazo.backend.Store;
import com.lantazo.testing.TestBackend;
import com.lantazo.util.FeedPrefs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The forced log-out when the account signs in on another device. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

	@Rule
	public final TestBackend backend = new TestBackend();

	@Test
	public void signingInOnAnotherDeviceLogsThisOneOutToTheWelcomeScreen() throws Exception {
		Store.User alice = backend.addUser("Alice", "secret1");
		ProfileActivity home = backend.signIn(alice, "secret1");

		// Signs Alice in as a second device with the same password.
		backend.peer(alice, "secret1");
		// the home screen's frames come as time passes; the log-out waits behind its layout
		TestBackend.waitFor("the session to expire", () -> FeedPrefs.getBoolean("issessionexpire", false));
		// Running a second of main-looper time lets the home screen's pending frames and the
		// log-out step run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		LogoutActivity logout = Robolectric.buildActivity(LogoutActivity.class,
				TestBackend.next(home, LogoutActivity.class)).setup().get();
		// The log-out screen is started with reason 2 in extLogoutReason.
		assertEquals(2, logout.getIntent().getIntExtra("extLogoutReason", 0));
		assertEquals(logout.getString(R.string.multiple_login_message),
				((TextView) logout.dialog.findViewById(R.id.tv_message)).getText().toString());
		// The dialog's single button confirms the log-out.
		logout.dialog.findViewById(R.id.tv_single).performClick();

		TestBackend.next(logout, WelcomeNewActivity.class);
		assertFalse(FeedPrefs.getBoolean("autologin", false));
		assertEquals("", FeedPrefs.getString("sessionid", ""));
		// The first service stopped is the auth service.
		Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
		assertEquals(AuthRegisterService.class.getName(), stopped.getComponent().getClassName());
		// the app still reaches its server to sign in again
		backend.signIn(alice, "secret1");
	}
}
