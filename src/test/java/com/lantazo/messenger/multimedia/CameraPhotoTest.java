package com.lantazo.messenger.multimedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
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
import org.robolectric.shadows.ShadowCamera;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

/** Job 51: a photo taken with the in-app camera goes to the friend as an uploaded camera image. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraPhotoTest.ShadowCameraTakingPhotos.class)
public class CameraPhotoTest {

	@Rule
	public TestBackend backend = new TestBackend();
	private final MediaChat chat = new MediaChat(backend);

	/** The device's camera: its picture is a small landscape in JPEG. */
	@Implements(Camera.class)
	public static class ShadowCameraTakingPhotos extends ShadowCamera {
		static byte[] picture;

		@Implementation
		@Override
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
			jpeg.onPictureTaken(picture, null);
		}
	}

	@After
	public void close() {
		chat.close();
	}

	@Test
	public void takenPhotoReachesTheFriend() throws Exception {
		BufferedImage image = new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB);
		image.setRGB(10, 10, 0xff0000);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg", jpeg);
		ShadowCameraTakingPhotos.picture = jpeg.toByteArray();
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		SingleFriendChatActivity screen = chat.open();

		chat.pressMediaButton(R.id.sendVideo);
		SendVideoPhotoActivity camera = MediaChat.started(screen, SendVideoPhotoActivity.class);
		// the system hands the preview its surface
		SurfaceView preview = TestBackend.first(camera.getWindow().getDecorView(), SurfaceView.class);
		SurfaceHolder holder = preview.getHolder();
		for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(holder);
			callback.surfaceChanged(holder, 0, 1080, 1920);
		}
		camera.findViewById(R.id.captured_btn).performClick();
		ChatImagePickerActivity picker = MediaChat.started(camera, ChatImagePickerActivity.class);
		picker.findViewById(R.id.edit_image_done).performClick();
		MediaChat.returnResult(camera, picker);
		MediaChat.returnResult(screen, camera);

		JSONObject photo = new JSONObject(chat.bobReceives(10, 1).get(0).getString("msg"));
		byte[] uploaded = chat.fetch(photo.getString("u"));
		assertTrue(uploaded.length > 0);
		assertEquals(ImageIO.read(new java.io.ByteArrayInputStream(uploaded)).getWidth(), photo.getInt("iw"));
	}
}
