package com.lantazo.ringlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lantazo.authserver.AuthRegisterService;
import com.lantazo.authserver.AuthServerRequests;
import com.lantazo.backend.Store;
import com.lantazo.testing.TestBackend;
import com.lantazo.util.FeedPrefs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The connection service keeps the session alive and signs in again when it is lost. */
@RunWith(RobolectricTestRunner.class)
public class StayConnectedTest {

	@Rule
	public final TestBackend backend = new TestBackend();

	@Test
	public void keepAliveReachesTheServerAndALostSessionSignsInAgain() {
		Store.User alice = backend.addUser("Alice", "secret1");
		backend.signIn(alice, "secret1");
		// the system starts the service that sign-in asked for
		Store.Session first = backend.server.store.sessionsOf(alice).get(0);
		long seen = first.lastSeen;
		TestBackend.runStartedService(AuthRegisterService.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
		TestBackend.waitFor("a keep-alive", () -> first.lastSeen > seen);

		// the server forgets the session: the next request gets 19, the app asks 76 and signs in again
		backend.server.store.closeSession(first);
		AuthServerRequests.sendUserInfoRequest("test", alice.ringId);
		TestBackend.waitFor("a new session", () -> backend.server.store.sessionsOf(alice).size() == 1);
		String again = backend.server.store.sessionsOf(alice).get(0).id;
		assertNotEquals(first.id, again);
		TestBackend.waitFor("the new session stored", () -> again.equals(FeedPrefs.getString("sessionid", "")));
	}
}
