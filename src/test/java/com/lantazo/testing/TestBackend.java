package com.lantazo.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lantazo.authserver.CommunicationProvider;
import com.lantazo.backend.Backend;
import com.lantazo.backend.Store;
import com.lantazo.imsdk.Chat;
import com.lantazo.messenger.chat2.ChatEventListener;
import com.lantazo.messenger.chat2.ChatManager;
import com.lantazo.messenger.storage.ChatSmsDatabase;
import com.lantazo.ringlite.ProfileActivity;
import com.lantazo.ringlite.R;
import com.lantazo.messenger.prefs.AppPreferences;
import com.lantazo.ringlite.SignInNewActivity;
import com.lantazo.stickermarket.utils.StickerCounterPrefs;
import com.lantazo.stickermarket.utils.StickerUtils;
import com.lantazo.util.ActivityTracker;
import com.lantazo.util.FeedPrefs;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The backend replacement for one test, in-process on free ports on 127.0.0.1, with the app's
 * constants URL setting pointed at it. The app's static state of an earlier test (preferences,
 * the auth server connection) is cleared first.
 */
public class TestBackend extends ExternalResource {

	public Backend server;
	private final java.util.List<Peer> peers = new java.util.ArrayList<Peer>();

	@Override
	protected void before() throws Throwable {
		CommunicationProvider.stop("test");
		FeedPrefs.clearAll();
		// the helper knowing the activity in front follows the first test's application otherwise
		ReflectionHelpers.setStaticField(ActivityTracker.class, "instance", null);
		ReflectionHelpers.callStaticMethod(ActivityTracker.class, "getInstance",
				ReflectionHelpers.ClassParameter.from(android.app.Application.class, RuntimeEnvironment.getApplication()));
		ChatSmsDatabase.getInstance().clearAllTables();
		// screens of earlier tests that were never destroyed stop listening to chat events
		java.lang.reflect.Field chatListeners = ChatEventListener.class.getDeclaredField("listeners");
		chatListeners.setAccessible(true);
		((java.util.List<?>) chatListeners.get(ChatEventListener.getInstance())).clear();
		server = new Backend(0, 0);
		// a property, as the start sets it: a log-out clears the preferences
		System.setProperty("constantsBaseUrl", server.baseUrl());
		// the preferences singletons hold an earlier test's application; sticker state starts anew
		for (Class<?> prefs : new Class<?>[] {AppPreferences.class, StickerCounterPrefs.class}) {
			java.lang.reflect.Field instance = prefs.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		StickerUtils.initialized = false;
		StickerUtils.getNameCache().clear();
		// the phone book may be read (the contacts tab asks otherwise, before any test's steps)
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_CONTACTS);
	}

	@Override
	protected void after() {
		CommunicationProvider.stop("test");
		for (Peer peer : peers) {
			peer.close();
		}
		if (Chat.getInstance() != null) {
			ChatManager.getInstance().destroyObject();
		}
		server.close();
	}

	/** A new account in the backend replacement's store. */
	public Store.User addUser(String name, String password) {
		return server.store.addUser(null, name, password);
	}

	/** Another user's device, signed in to the backend replacement (see Peer); closed after the test. */
	public Peer peer(Store.User user, String password) throws Exception {
		Peer peer = new Peer(server.auth.getPort(), user.ringId, password);
		peers.add(peer);
		return peer;
	}

	/**
	 * Signs the user in as a person does: on the sign-in screen, types the ringID (without its
	 * "21") and the password and presses sign in. Returns the home screen it opens.
	 */
	public ProfileActivity signIn(Store.User user, String password) {
		ActivityController<SignInNewActivity> signInScreen = Robolectric.buildActivity(SignInNewActivity.class).setup();
		SignInNewActivity signIn = signInScreen.get();
		((EditText) signIn.findViewById(R.id.edt_txt_username)).setText(user.ringId.substring(2));
		((EditText) signIn.findViewById(R.id.edt_txt_password)).setText(password);
		signIn.findViewById(R.id.btn_signin).performClick();
		ProfileActivity home = home(signIn);
		signInScreen.destroy();
		return home;
	}

	/** The home screen that a successful sign-in on this sign-in screen opens. */
	public static ProfileActivity home(SignInNewActivity signIn) {
		return Robolectric.buildActivity(ProfileActivity.class, next(signIn, ProfileActivity.class)).setup().get();
	}

	/** Waits until the activity starts a screen of the given class and returns its intent. */
	public static Intent next(Activity activity, Class<? extends Activity> screen) {
		Intent[] next = new Intent[1];
		waitFor(screen.getSimpleName(), () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null
				&& next[0].getComponent() != null && next[0].getComponent().getClassName().equals(screen.getName()));
		return next[0];
	}

	/**
	 * Runs a service the app asked to start, as the system would (Robolectric only records the
	 * request), and lists it as running, which the app checks (App.isServiceRunning).
	 */
	public static <T extends Service> T runStartedService(Class<T> type) {
		Intent intent;
		do {
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		} while (intent != null && !intent.getComponent().getClassName().equals(type.getName()));
		if (intent == null) {
			throw new AssertionError(type.getSimpleName() + " was not started");
		}
		T service = Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
		ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
		java.util.List<ActivityManager.RunningServiceInfo> running = new java.util.ArrayList<ActivityManager.RunningServiceInfo>(manager.getRunningServices(Integer.MAX_VALUE));
		ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
		info.service = new ComponentName(RuntimeEnvironment.getApplication(), type);
		running.add(info);
		shadowOf(manager).setServices(running);
		return service;
	}

	/**
	 * A chat list's rows as the user sees each when scrolled to it: made and bound as the list does.
	 * A row whose type the chat queue's thread changes while it is bound (a link preview arriving) is
	 * left for the next read; a bind that fails with the type unchanged fails the test.
	 */
	@SuppressWarnings("unchecked")
	public static List<View> boundRows(RecyclerView list) {
		List<View> rows = new ArrayList<View>();
		RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
		for (int i = 0; i < adapter.getItemCount(); i++) {
			int type = adapter.getItemViewType(i);
			RecyclerView.ViewHolder row = adapter.onCreateViewHolder(list, type);
			try {
				adapter.onBindViewHolder(row, i);
			} catch (RuntimeException e) {
				if (adapter.getItemViewType(i) == type) {
					throw e;
				}
				continue;
			}
			rows.add(row.itemView);
		}
		return rows;
	}

	/** The first view of the type in the view's tree (the view itself, then its children in order), or null. */
	public static <T extends View> T first(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = first(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Runs the main looper until the condition holds; fails after 20 s (a loaded machine runs the app's background work slowly). */
	public static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
