package com.lantazo.voicecall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.lantazo.backend.CallActions;
import com.lantazo.backend.Store;
import com.lantazo.model.UserInfo;
import com.lantazo.ringlite.ProfileActivity;
import com.lantazo.ringlite.R;
import com.lantazo.testing.TestBackend;
import com.lantazo.voicecall.calllog.CallLogManager;
import com.lantazo.voicecall.receiver.CallSignalBypassThread;
import com.lantazo.voicecall.session.CallUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/** Call a friend; the outgoing screen shows ringing, hanging up ends the call and logs it. */
@RunWith(RobolectricTestRunner.class)
public class StartCallTest {

	@Rule
	public final TestBackend backend = new TestBackend();
	@Rule
	public final CallDevice device = new CallDevice();

	@Test
	public void callRingsAtTheFriendAndHangingUpEndsItAndWritesTheCallLog() throws Exception {
		Store.User alice = backend.addUser("Alice", "secret1");
		Store.User bob = backend.addUser("Bob", "secret2");
		ProfileActivity home = device.signIn(backend, alice, "secret1");
		CallDevice.Peer bobsDevice = new CallDevice.Peer(backend, bob);

		// what a contact's call button does
		CallStarter.startCall(bob.utId, "Bob", home);
		OutgoingRingCallScreen screen = Robolectric.buildActivity(OutgoingRingCallScreen.class,
				device.started(OutgoingRingCallScreen.class)).setup().get();
		device.runStartedService(device.outgoingService);
		// the first call asks for the microphone; the user allows it
		String[] asked = { Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE };
		shadowOf(device.app).grantPermissions(asked);
		screen.onRequestPermissionsResult(6, asked, new int[] { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED });
		TestBackend.waitFor("the call at the backend", () -> !backend.server.calls.calls.isEmpty());
		CallActions.Call call = backend.server.calls.calls.values().iterator().next();
		assertEquals(alice, call.caller);

		TestBackend.waitFor("Alice's device at the voice server", () -> call.registered(alice));
		// Bob's device gets the call and rings
		bobsDevice.register(call, alice, 1);
		assertEquals("EV 0 374 Alice", bobsDevice.receive());
		bobsDevice.relay(call, 10);
		TextView status = (TextView) screen.findViewById(R.id.shimmer_textview);
		TestBackend.waitFor("ringing on the outgoing screen",
				() -> screen.getString(R.string.call_ringing_text).equals(status.getText().toString()));

		screen.findViewById(R.id.img_reject_call).performClick();
		assertEquals("EV 13", bobsDevice.receive());
		List<UserInfo> log = new CallLogManager(device.app).getCallDetails(bob.utId);
		assertEquals(1, log.size());
		assertEquals(1, log.get(0).getCallType());
	}

	/** The outgoing call service waits for the call's reply; ending the call before it comes (the service stops) ends that wait's thread. */
	@Test
	public void endingTheCallBeforeItsReplyEndsTheWaitForTheReply() throws Exception {
		Set<Thread> earlier = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		// the service as the outgoing call screen starts it, after resetting the call's state for a new call
		CallState.getInstance().reset();
		Intent intent = new Intent(device.app, RingOutgoingCallService.class).putExtra(CallUtils.fullNameKey, "Bob")
				.putExtra(CallUtils.friendUtIdKey, 2L).putExtra(CallUtils.generatedCallIdKey, "1");
		device.outgoingService.create().withIntent(intent).startCommand(0, 1);
		List<Thread> waits = Thread.getAllStackTraces().keySet().stream()
				.filter(thread -> thread instanceof CallSignalBypassThread && !earlier.contains(thread)).collect(Collectors.toList());
		assertEquals(1, waits.size());
		Thread wait = waits.get(0);
		TestBackend.waitFor("the wait for the reply", () -> wait.getState() == Thread.State.WAITING);

		device.outgoingService.destroy();
		wait.join(5000);
		assertFalse("the wait's thread still runs", wait.isAlive());
	}
}
