/*
 * Drives the in-app camera screen from Alice's chat with Bob, with Robolectric shadows standing in
 * for the device camera and recorder. The photo test has ShadowCameraTakingPhotos hand back a
 * small JPEG. The video test has ShadowRecorderWritingVideo write a clip and register its duration
 * when stopped. Each test opens the camera through openCamera, which feeds the preview a surface,
 * then passes the picker's result back to the camera and the camera's back to the chat screen, in
 * that order. It then checks that Bob's client received a message whose uploaded file matches.
 */
package com.lantazo.messenger.multimedia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lantazo.messenger.activity.SingleFriendChatActivity;
import com.lantazo.messenger.multimedia.camera.SendVideoPhotoActivity;
import com.lantazo.ringlite.R;
import com.lantazo.testing.TestBackend;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

/**
 * A photo taken with the in-app camera goes to the friend as an uploaded camera image, a
 * video recorded with it as an uploaded video.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { CameraPhotoTest.ShadowCameraTakingPhotos.class, CameraPhotoTest.ShadowRecorderWritingVideo.class })
public class CameraPhotoTest {

	@Rule
	public TestBackend backend = new TestBackend();
	// Field initializers run in declaration order, so the rule's backend is already assigned when
	// MediaChat is built with it.
	private final MediaChat chat = new MediaChat(backend);

	/** The device's camera: its picture is a small landscape in JPEG. */
	@Implements(Camera.class)
	public static class ShadowCameraTakingPhotos extends ShadowCamera {
		/**
		 * Static because Robolectric creates the shadow instances itself; the test sets the bytes
		 * before the picture is taken.
		 */
		static byte[] picture;

		@Implementation
		@Override
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
			// Only the JPEG callback fires, with these bytes and a null camera, so the app behaves
			// as if the shot finished at once; the shutter and raw callbacks are ignored.
			jpeg.onPictureTaken(picture, null);
		}
	}

	/** The device's recorder: stopped, it has written a four-second clip to the file the app set. */
	@Implements(MediaRecorder.class)
	public static class ShadowRecorderWritingVideo extends ShadowMediaRecorder {
		static byte[] recorded;
		/**
		 * Counts start() calls so the video test can check that its two capture presses began
		 * exactly one recording.
		 */
		static int starts;

		@Implementation
		@Override
		protected void start() {
			// Calling the superclass keeps ShadowMediaRecorder's own state tracking, so the app's
			// later stop() still finds a started recorder.
			super.start();
			starts++;
		}

		@Implementation
		@Override
		protected void stop() {
			super.stop();
			// The content includes the output path, so the bytes the test later fetches from the
			// server can only match if the app uploaded the file it set on the recorder.
			recorded = ("four seconds recorded at " + getOutputPath()).getBytes();
			// Registering 4000 ms for that path means MediaMetadataRetriever reports a four-second
			// clip for the file the app reads back.
			ShadowMediaMetadataRetriever.addMetadata(getOutputPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
			try {
				java.nio.file.Files.write(java.nio.file.Paths.get(getOutputPath()), recorded);
			} catch (java.io.IOException e) {
				// stop() cannot throw a checked exception, so a failed write surfaces as an
				// unchecked one and fails the test.
				throw new IllegalStateException(e);
			}
		}
	}

	@After
	public void close() {
		// Shuts down Bob's chat client after every test, whether it passed or failed.
		chat.close();
	}

	@Test
	public void takenPhotoReachesTheFriend() throws Exception {
		BufferedImage image = new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB);
		// An 80 by 60 image with one red pixel, encoded to JPEG below; its width of 80 is what the
		// "iw" field must report at the end.
		image.setRGB(10, 10, 0xff0000);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg", jpeg);
		ShadowCameraTakingPhotos.picture = jpeg.toByteArray();
		// The app finds a camera with id 0 only because this info is registered.
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		SingleFriendChatActivity screen = chat.open();

		SendVideoPhotoActivity camera = openCamera(screen);
		// The capture press takes the picture through the shadow above, and the camera screen then
		// starts the image picker.
		camera.findViewById(R.id.captured_btn).performClick();
		ChatImagePickerActivity picker = MediaChat.started(camera, ChatImagePickerActivity.class);
		picker.findViewById(R.id.edit_image_done).performClick();
		// Results are handed back innermost first, picker to camera and then camera to chat
		// screen, as the system would deliver them; the reverse order would give the chat screen
		// an empty result.
		MediaChat.returnResult(camera, picker);
		MediaChat.returnResult(screen, camera);

		// Waits for one chat of type 10 at Bob; its "msg" field is JSON holding the upload path
		// "u" and the width "iw".
		JSONObject photo = new JSONObject(chat.bobReceives(10, 1).get(0).getString("msg"));
		byte[] uploaded = chat.fetch(photo.getString("u"));
		assertTrue(uploaded.length > 0);
		// The uploaded file is decoded again, and its width must equal the "iw" the message
		// announced.
		assertEquals(ImageIO.read(new java.io.ByteArrayInputStream(uploaded)).getWidth(), photo.getInt("iw"));
	}

	@Test
	public void recordedVideoReachesTheFriend() throws Exception {
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		// A 480p camcorder profile for camera 0 lets the app configure the recorder; without it
		// the video mode has no profile to read.
		ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_480P, ShadowCamcorderProfile.createProfile(0,
				CamcorderProfile.QUALITY_480P, 2, 2, 1000000, 30, 640, 480, 3, 128000, 44100, 1));
		SingleFriendChatActivity screen = chat.open();

		SendVideoPhotoActivity camera = openCamera(screen);
		// The video selector switches the camera screen to recording, so the two capture presses
		// that follow start and then stop one recording.
		camera.findViewById(R.id.video_select_btn).performClick();
		camera.findViewById(R.id.captured_btn).performClick();
		camera.findViewById(R.id.captured_btn).performClick();
		ChatImagePickerActivity picker = MediaChat.started(camera, ChatImagePickerActivity.class);
		picker.findViewById(R.id.edit_image_done).performClick();
		MediaChat.returnResult(camera, picker);
		MediaChat.returnResult(screen, camera);
		// Checked after the screens have returned their results, so any extra start during the
		// flow would also be counted.
		assertEquals("recordings started", 1, ShadowRecorderWritingVideo.starts);

		JSONObject video = new JSONObject(chat.bobReceives(9, 1).get(0).getString("msg"));
		// Bob's message must point at exactly the bytes the recorder shadow wrote.
		assertArrayEquals(ShadowRecorderWritingVideo.recorded, chat.fetch(video.getString("u")));
		// The 4000 ms duration registered at stop() becomes 4 here.
		assertEquals(4, video.getInt("ih")); // its length in seconds
	}

	/** Opens the chat screen's camera; the system hands its preview a surface. */
	private SendVideoPhotoActivity openCamera(SingleFriendChatActivity screen) {
		chat.pressMediaButton(R.id.sendVideo);
		SendVideoPhotoActivity camera = MediaChat.started(screen, SendVideoPhotoActivity.class);
		// The camera's preview SurfaceView, looked up in the window's decor view.
		SurfaceView preview = TestBackend.first(camera.getWindow().getDecorView(), SurfaceView.class);
		SurfaceHolder holder = preview.getHolder();
		// Robolectric gives no real surface, so every callback registered on the fake holder is
		// told that a surface was created and sized at 1080 by 1920, which lets the preview start.
		for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(holder);
			callback.surfaceChanged(holder, 0, 1080, 1920);
		}
		return camera;
	}
}
