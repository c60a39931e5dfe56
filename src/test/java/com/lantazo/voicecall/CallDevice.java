package com.lantazo.voicecall;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.lantazo.authserver.AuthRegisterService;
import com.lantazo.backend.Store;
import com.lantazo.ringlite.ProfileActivity;
import com.lantazo.testing.TestBackend;

import com.lantazo.voicesdk.VoiceChat;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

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

	/** Waits for the app to start the activity and returns its start intent. */
	Intent started(Class<?> activity) {
		Intent[] next = new Intent[1];
		TestBackend.waitFor(activity.getSimpleName(), () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null
				&& next[0].getComponent().getClassName().equals(activity.getName()));
		return next[0];
	}

	/** The other user's voice device: text lines to and from the backend's voice server. */
	static class Peer {
		final DatagramSocket socket;
		final DatagramSocket session;
		final InetSocketAddress server;

		/** The user is signed in on this device (its auth server packets are not read here). */
		Peer(TestBackend backend, Store.User user) throws Exception {
			socket = new DatagramSocket(new InetSocketAddress("127.0.0.1", 0));
			socket.setSoTimeout(10000);
			session = new DatagramSocket(new InetSocketAddress("127.0.0.1", 0));
			backend.server.store.openSession(user, "peer-device", (InetSocketAddress) session.getLocalSocketAddress());
			server = new InetSocketAddress("127.0.0.1", backend.server.calls.voicePort());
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
