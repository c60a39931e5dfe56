/*
 * Robolectric tests for push-token registration, push messages handled by
 * MyFirebaseMessagingService, and the app's reconnect after connectivity broadcasts. Before each
 * test Alice signs in and Bob exists as a sender. push delivers data the way the platform does,
 * and notification polls the NotificationManager shadow for a given id. Checks look at the
 * notification's title, text and tap intent, at the home screen that intent opens, or at the
 * server's session record for Alice.
 */
package com.lantazo.ringlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.google.firebase.iid.FirebaseInstanceId;
import com.lantazo.backend.Store;
import com.lantazo.messenger.activity.SingleFriendChatActivity;
import com.lantazo.testing.TestBackend;
import com.lantazo.util.FeedPrefs;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.InetSocketAddress;

/** Push token, push messages as the platform delivers them, and the connection after a network change. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationsTest {

	/**
	 * JUnit applies this rule around every test; the server, users and sessions all come from it.
	 */
	@Rule
	public final TestBackend backend = new TestBackend();

	/**
	 * The application context, used for system services and broadcasts.
	 */
	private Context context;
	private Store.User alice;
	private Store.User bob;

	@Before
	public void signIn() {
		context = RuntimeEnvironment.getApplication();
		alice = backend.addUser("Alice", "secret1");
		bob = backend.addUser("Bob", "secret2");
		// Only Alice signs in; Bob is only a sender named in pushes.
		backend.signIn(alice, "secret1");
	}

	/** Delivers a push as the platform does: the messaging event Intent, its data as extras. */
	private void push(String... data) {
		Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT");
		// data is read as key/value pairs, e.g. push("actn", "6") puts the extra actn = "6"; an
		// odd count throws on the last key.
		for (int i = 0; i < data.length; i += 2) {
			intent.putExtra(data[i], data[i + 1]);
		}
		// The service is created and given the intent through startCommand with flags 0 and start
		// id 1.
		Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);
	}

	private Notification notification(int id) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Handling may finish after startCommand returns, so this polls until a notification with
		// that id is posted.
		TestBackend.waitFor("notification " + id, () -> shadowOf(manager).getNotification(id) != null);
		return shadowOf(manager).getNotification(id);
	}

	@Test
	public void tokenReachesTheStoreAgainstTheSession() {
		// An INSTANCE_ID_EVENT runs the token service the way a token refresh would.
		Robolectric.buildService(MyFirebaseInstanceIdService.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT"))
				.create().startCommand(0, 1);

		// Alice's first session on the server, the one her sign-in opened.
		Store.Session session = backend.server.store.sessionsOf(alice).get(0);
		TestBackend.waitFor("the token", () -> FirebaseInstanceId.getInstance().d().equals(session.pushToken));
		// The store keeps a token type with the token; this path gives 1.
		assertEquals(1, session.pushTokenType);
		// The app also records in FeedPrefs that the token was sent.
		TestBackend.waitFor("the app to note the token as sent", () -> FeedPrefs.getBoolean("sentTokenToServer", false));
	}

	@Test
	public void signInSendsTheTokenWithoutARefresh() {
		// Running the registration service on its own must send the token without any refresh
		// event.
		TestBackend.runStartedService(RegistrationIntentService.class);

		Store.Session session = backend.server.store.sessionsOf(alice).get(0);
		TestBackend.waitFor("the token", () -> FirebaseInstanceId.getInstance().d().equals(session.pushToken));
	}

	@Test
	public void friendRequestPushShowsTheNotificationThatOpensHomeOnTheRequests() throws Exception {
		// "327" is the action code for a friend request; user_data carries Bob's record as JSON.
		push("actn", "327", "mg", "Bob sent you a friend request", "user_data", bob.toJson().toString());

		// The friend-request notification uses Bob's utId, cast to int, as its id.
		Notification shown = notification((int) bob.utId);
		assertEquals("Friend Request", shadowOf(shown).getContentTitle());
		assertEquals("Bob sent you a friend request", shadowOf(shown).getContentText());
		// The tap intent is read out of the PendingIntent and started as home, which must land on
		// the contacts tab (1).
		Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
		ProfileActivity home = Robolectric.buildActivity(ProfileActivity.class, tap).setup().get();
		TestBackend.waitFor("the contacts tab", () -> home.viewPager.getCurrentItem() == 1);
	}

	@Test
	public void chatPushForAChatNotOpenShowsItsNotification() {
		push("actn", "6", "mg", "hello Alice", "fn", "Bob", "utId", "" + alice.utId, "futId", "" + bob.utId);

		// The chat notification uses the fixed id 1.
		Notification shown = notification(1);
		assertEquals("New message from Bob", shadowOf(shown).getContentTitle());
		assertEquals("hello Alice", shadowOf(shown).getContentText());
		Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals(SingleFriendChatActivity.class.getName(), tap.getComponent().getClassName());
		// The tap opens Bob's chat, carrying his utId as the long extra friendId.
		assertEquals(bob.utId, tap.getLongExtra("friendId", 0));
	}

	@Test
	public void chatPushAddressedToAnotherAccountShowsNothing() {
		Store.User carol = backend.addUser("Carol", "secret3");
		// The first push names Carol's utId while Alice is signed in on the device.
		push("actn", "6", "mg", "for Carol", "fn", "Bob", "utId", "" + carol.utId, "futId", "" + bob.utId);
		push("actn", "6", "mg", "for Alice", "fn", "Bob", "utId", "" + alice.utId, "futId", "" + bob.utId);

		// pushes are handled one after the other, so once the second shows, the first was dropped
		assertEquals("for Alice", shadowOf(notification(1)).getContentText());
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Exactly one notification is posted: Alice's.
		assertEquals(1, shadowOf(manager).size());
	}

	@Test
	public void networkChangeRestartsTheConnectionToTheServer() {
		Store.Session session = backend.server.store.sessionsOf(alice).get(0);
		// The session's address is the server's view of the client socket, set once the app
		// connects.
		TestBackend.waitFor("the session's address", () -> session.address != null);
		InetSocketAddress before = session.address;
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		// A broadcast with no active network, then one with connected Wi-Fi, acts as a drop and
		// return of the network.
		shadowOf(cm).setActiveNetworkInfo(null);
		context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

		TestBackend.waitFor("requests from a new socket", () -> !before.equals(session.address));
		// A new socket gives the server a different port for the session.
		assertTrue(session.address.getPort() != before.getPort());

		// a network reported while still connecting restarts the connection once it is connected
		InetSocketAddress second = session.address;
		// First a CONNECTING Wi-Fi state is broadcast, and its posted work is run.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTING));
		context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// Only the CONNECTED broadcast that follows should open yet another socket.
		context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		TestBackend.waitFor("requests from another new socket", () -> !second.equals(session.address));
	}
}
