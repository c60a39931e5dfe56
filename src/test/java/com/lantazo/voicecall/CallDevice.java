package com.lantazo.voicecall;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManagerGlobal;

import com.lantazo.authserver.AuthRegisterService;
import com.lantazo.backend.CallActions;
import com.lantazo.backend.Store;
import com.lantazo.ringlite.ProfileActivity;
import com.lantazo.testing.TestBackend;

import com.lantazo.voicesdk.VoiceChat;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * What the device does around the call screens under Robolectric: it runs the services the app
 * starts and hands their binders to the screens that bind them, and has a task with the home
 * screen on top.
 */
class CallDevice extends ExternalResource {

	final Application app = RuntimeEnvironment.getApplication();
	final ServiceController<RingIncomingCallService> incomingService = Robolectric.buildService(RingIncomingCallService.class);
	final ServiceController<RingOutgoingCallService> outgoingService = Robolectric.buildService(RingOutgoingCallService.class);
	final ServiceController<AuthRegisterService> sessionService = Robolectric.buildService(AuthRegisterService.class);

	/** The device's media player plays any sound file the app opens (for a second, or in a loop). */
	@Override
	protected void before() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	/** The services end with the test, as the app's sign-out ends them. */
	@Override
	protected void after() {
		sessionService.destroy();
		incomingService.destroy();
		outgoingService.destroy();
		VoiceChat.CleanUp();
	}

	/** Signs the user in on the sign-in screen and runs the session service it starts. */
	ProfileActivity signIn(TestBackend backend, Store.User user, String password) {
		ProfileActivity home = backend.signIn(user, password);
		sessionService.create();
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app, ProfileActivity.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		bindable(incomingService);
		bindable(outgoingService);
		return home;
	}

	private void bindable(ServiceController<? extends Service> service) {
		Service created = service.create().get();
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, created.getClass()),
				new ComponentName(app, created.getClass()), created.onBind(null));
	}

	/**
	 * Calls the friend as a contact's call (or video call) button does, grants what the call
	 * screen asks for, and waits until the call is at the voice server and the friend's device
	 * has it: returns the call screen, the call is {@link #call}.
	 */
	OutgoingRingCallScreen call(TestBackend backend, ProfileActivity home, Store.User me, Peer friendsDevice, boolean video) throws Exception {
		if (video) {
			CallStarter.startVideoCall(friendsDevice.user.utId, friendsDevice.user.name, home);
		} else {
			CallStarter.startCall(friendsDevice.user.utId, friendsDevice.user.name, home);
		}
		outgoingScreen = Robolectric.buildActivity(OutgoingRingCallScreen.class, started(OutgoingRingCallScreen.class)).setup();
		OutgoingRingCallScreen screen = outgoingScreen.get();
		runStartedService(outgoingService);
		String[] asked = video ? new String[] { Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE }
				: new String[] { Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE };
		int[] granted = new int[asked.length];
		shadowOf(app).grantPermissions(asked);
		screen.onRequestPermissionsResult(video ? 7 : 6, asked, granted);
		TestBackend.waitFor("the call at the backend", () -> !backend.server.calls.calls.isEmpty());
		call = backend.server.calls.calls.values().iterator().next();
		TestBackend.waitFor("my device at the voice server", () -> call.registered(me));
		friendsDevice.register(call, me, video ? 2 : 1);
		if (!friendsDevice.receive().startsWith("EV 0 374 ")) {
			throw new AssertionError("the friend's device did not get the call");
		}
		return screen;
	}

	/** The call {@link #call} made, and its screen. */
	CallActions.Call call;
	ActivityController<OutgoingRingCallScreen> outgoingScreen;

	/** Waits for the app to start the activity and returns its start intent. */
	Intent started(Class<?> activity) {
		Intent[] next = new Intent[1];
		TestBackend.waitFor(activity.getSimpleName(), () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null
				&& next[0].getComponent() != null && next[0].getComponent().getClassName().equals(activity.getName()));
		return next[0];
	}

	/** The view with the id in a window the app added (a popup, the call bubble), or null. */
	static View inWindows(int id) throws Exception {
		Field views = WindowManagerGlobal.class.getDeclaredField("mViews");
		views.setAccessible(true);
		for (Object root : new ArrayList<Object>((List<?>) views.get(WindowManagerGlobal.getInstance()))) {
			View found = ((View) root).findViewById(id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The other user's voice device: text lines to and from the backend's voice server. */
	static class Peer {
		final DatagramSocket socket;
		final DatagramSocket session;
		final InetSocketAddress server;
		final Store.User user;

		/** The user is signed in on this device (its auth server packets are not read here). */
		Peer(TestBackend backend, Store.User user) throws Exception {
			socket = new DatagramSocket(new InetSocketAddress("127.0.0.1", 0));
			socket.setSoTimeout(10000);
			session = new DatagramSocket(new InetSocketAddress("127.0.0.1", 0));
			backend.server.store.openSession(user, "peer-device", (InetSocketAddress) session.getLocalSocketAddress());
			server = new InetSocketAddress("127.0.0.1", backend.server.calls.voicePort());
			this.user = user;
		}

		/** Registers this device for the call with the friend (REG), media type 1 voice or 2 video. */
		void register(CallActions.Call call, Store.User friend, int mediaType) throws Exception {
			send("REG " + call.id + " " + user.utId + " " + friend.utId + " " + mediaType);
		}

		/** Sends the event to the other side of the call (RELAY). */
		void relay(CallActions.Call call, int event) throws Exception {
			send("RELAY " + call.id + " " + user.utId + " " + event);
		}

		void send(String line) throws Exception {
			byte[] bytes = line.getBytes(StandardCharsets.UTF_8);
			socket.send(new DatagramPacket(bytes, bytes.length, server));
		}

		/** The next line the voice server sends. */
		String receive() throws Exception {
			DatagramPacket packet = new DatagramPacket(new byte[1500], 1500);
			socket.receive(packet);
			return new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
		}
	}

	/** Runs the start command of the service the app started last. */
	void runStartedService(ServiceController<? extends Service> service) {
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			if (intent.getComponent().getClassName().equals(service.get().getClass().getName())) {
				service.withIntent(intent).startCommand(0, 1);
				return;
			}
		}
	}
}
