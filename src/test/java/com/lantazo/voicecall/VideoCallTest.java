/*
 * Registers a back camera as id 0 and a front camera as id 1, then has Alice start a video call to
 * Bob. Bringing up the preview's surface must open the front camera and send video to Bob's side
 * before he answers. Once the call connects, the switch button must open the back camera and send
 * video again. The video button then sends a different event and hides the preview.
 */
package com.lantazo.voicecall;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.View;

import com.lantazo.backend.Store;
import com.lantazo.ringlite.ProfileActivity;
import com.lantazo.ringlite.R;
import com.lantazo.testing.TestBackend;
import com.lantazo.voicecall.view.OwnSurfaceView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

/**
 * A video call shows the own camera's preview and its video reaches the friend's device;
 * the camera switches between the front and back camera, and turning video off tells the friend.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoCallTest {

	@Rule
	public final TestBackend backend = new TestBackend();
	@Rule
	public final CallDevice device = new CallDevice();

	@Test
	public void videoCallPreviewsTheCameraSwitchesItAndTurnsVideoOff() throws Exception {
		// The opened camera id shows which way the app chose: 1 for the front after the surface
		// comes up, 0 for the back after a switch.
		Camera.CameraInfo back = new Camera.CameraInfo(), front = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		ShadowCamera.addCameraInfo(0, back);
		ShadowCamera.addCameraInfo(1, front);
		Store.User alice = backend.addUser("Alice", "secret1");
		Store.User bob = backend.addUser("Bob", "secret2");
		ProfileActivity home = device.signIn(backend, alice, "secret1");
		CallDevice.Peer bobsDevice = new CallDevice.Peer(backend, bob);

		OutgoingRingCallScreen screen = device.call(backend, home, alice, bobsDevice, true);
		assertEquals(2, device.call.media);
		OwnSurfaceView preview = (OwnSurfaceView) screen.findViewById(R.id.ownSurfaceView);
		assertEquals(View.VISIBLE, preview.getVisibility());
		// the preview's surface comes up and opens the front camera
		SurfaceHolder holder = preview.getHolder();
		// Each callback registered with the fake holder is told surfaceCreated with the view's
		// holder, and that call opens the camera in this test.
		for (SurfaceHolder.Callback each : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			each.surfaceCreated(holder);
		}
		TestBackend.waitFor("the front camera", () -> ShadowCamera.getLastOpenedCameraId() == 1);
		// Each camera opening sends "EV 60" to Bob's side, once here and once after the switch;
		// turning video off sends "EV 50" instead.
		assertEquals("video from Alice's camera", "EV 60", bobsDevice.receive());
		bobsDevice.relay(device.call, 11);
		View elapsed = screen.findViewById(R.id.chr_call_elapsed_time);
		TestBackend.waitFor("the call connected", () -> elapsed.getVisibility() == View.VISIBLE);

		screen.findViewById(R.id.img_switch_camera).performClick();
		TestBackend.waitFor("the back camera", () -> ShadowCamera.getLastOpenedCameraId() == 0);
		assertEquals("video from the other camera", "EV 60", bobsDevice.receive());

		screen.findViewById(R.id.img_stop_or_start_video).performClick();
		assertEquals("EV 50", bobsDevice.receive());
		assertEquals(View.GONE, preview.getVisibility());
	}
}
