/*
 * Robolectric tests of Alice's profile photo and cover, driven from the home screen header's popup
 * menus. Setup grants camera and storage permissions and creates the public Pictures directory. A
 * camera shot is written to the capture intent's output path and passed through PhotoSortrActivity
 * for cropping. The upload is then checked in the backend and through its served crop URL. Further
 * tests remove a stored photo, check the menu for a cover set before sign-in, and open the photo's
 * URL in SingleImageViewActivity. storePhoto fills the backend as an upload would, so tests can
 * start with a photo already present.
 */
package com.lantazo.ringlite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lantazo.backend.Store;
import com.lantazo.photosortr.PhotoSortrActivity;
import com.lantazo.testing.TestBackend;
import com.lantazo.util.ServerConfig;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/** The own profile photo and cover, from the home screen's header. */
@RunWith(RobolectricTestRunner.class)
public class ProfileActivityPhotoTest {

	@Rule
	public final TestBackend backend = new TestBackend();

	private Store.User alice;
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// With both permissions granted, the menu entries start their actions instead of asking
		// for permission.
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
		Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();
		alice = backend.addUser("Alice", "secret1");
	}

	/** Taps the header view and then the menu entry. */
	private void choose(ProfileActivity home, int view, int entry) {
		home.findViewById(view).performClick();
		// The menu the header tap opened is the latest popup window the application has seen.
		PopupWindow menu = shadowOf(app).getLatestPopupWindow();
		menu.getContentView().findViewById(entry).performClick();
	}

	private static byte[] get(String url) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream in = new URL(url).openStream()) {
			// transferTo copies the whole response body into the buffer.
			in.transferTo(out);
		}
		return out.toByteArray();
	}

	/** A photo the backend keeps: its path and the crop the app shows, as an upload leaves them. */
	private void storePhoto(Store.User user, byte[] bytes) {
		// Both the original and its pcrpp crop are stored, since the app shows the crop.
		backend.server.store.putFile("uploads/p.jpg", bytes);
		backend.server.store.putFile("uploads/pcrpp.jpg", bytes);
		user.profileImage = "uploads/p.jpg";
		// Any id above 0 marks a stored photo; the camera test waits on exactly that.
		user.profileImageId = 7;
	}

	@Test
	public void aPhotoFromTheCameraIsCroppedUploadedAndServedBack() throws Exception {
		ProfileActivity home = backend.signIn(alice, "secret1");
		choose(home, R.id.profile_img, R.id.camera);
		Intent capture = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// the camera writes its picture where it was asked to
		Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The camera is simulated by writing a 40 by 30 JPEG to the path the capture intent asked
		// for.
		try (FileOutputStream out = new FileOutputStream(output.getPath())) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The result carries no data because the picture is already at the output path.
		shadowOf(home).receiveResult(capture, Activity.RESULT_OK, null);

		Intent crop = shadowOf(home).getNextStartedActivityForResult().intent;
		PhotoSortrActivity sortr = Robolectric.buildActivity(PhotoSortrActivity.class, crop).setup().get();
		// The capture button is enabled only once the picture has loaded.
		TestBackend.waitFor("the picture to load", () -> sortr.findViewById(R.id.capture).isEnabled());
		sortr.findViewById(R.id.capture).performClick();
		// The crop screen's result code and intent are handed back to the home screen.
		shadowOf(home).receiveResult(crop, shadowOf(sortr).getResultCode(), shadowOf(sortr).getResultIntent());

		TestBackend.waitFor("the photo stored", () -> alice.profileImageId > 0);
		TestBackend.waitFor("the upload message", () -> home.errorDialog != null && home.errorDialog.isShowing());
		assertEquals(home.getString(R.string.upload_successful_msg),
				((TextView) home.errorDialog.findViewById(android.R.id.message)).getText().toString());
		// the photo the header now shows is the one the backend serves
		String shown = home.profile.getProfileCropUrl();
		// The crop URL is the base URL plus the path with /p replaced by /pcrpp; for example,
		// uploads/p.jpg becomes uploads/pcrpp.jpg.
		assertEquals(ServerConfig.getImageResourceBaseUrl() + alice.profileImage.replace("/p", "/pcrpp"), shown);
		assertTrue(get(shown).length > 0);
	}

	@Test
	public void removingThePhotoClearsItInTheBackendAndTheHeader() {
		storePhoto(alice, new byte[] { 1, 2, 3 });
		ProfileActivity home = backend.signIn(alice, "secret1");
		assertTrue(home.profile.hasImage());

		choose(home, R.id.profile_img, R.id.DeleteImage);
		TestBackend.waitFor("the confirmation", () -> home.removeImageDialog != null);
		// The confirm button of the remove dialog.
		home.removeImageDialog.findViewById(R.id.tv_turn_on).performClick();

		// The backend clears the path to an empty string, not to null.
		TestBackend.waitFor("the photo removed", () -> alice.profileImage.isEmpty());
		// The success toast marks the moment the header has been reset.
		TestBackend.waitFor("the header reset", () -> home.getString(R.string.success).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!home.profile.hasImage());
	}

	@Test
	public void aCoverSetEarlierIsOfferedToViewAndRemoveAfterSignIn() {
		// The cover is set before sign-in, so the menu has to learn of it from the sign-in.
		alice.coverImage = "uploads/c.jpg";
		ProfileActivity home = backend.signIn(alice, "secret1");

		home.findViewById(R.id.placeholder).performClick();
		View menu = shadowOf(app).getLatestPopupWindow().getContentView();
		assertEquals(View.VISIBLE, menu.findViewById(R.id.ViewImage).getVisibility());
		assertEquals(View.VISIBLE, menu.findViewById(R.id.DeleteImage).getVisibility());
	}

	@Test
	public void viewingTheOwnPhotoOpensItFullSizeFromTheBackend() throws Exception {
		storePhoto(alice, new byte[] { 4, 5, 6 });
		ProfileActivity home = backend.signIn(alice, "secret1");

		choose(home, R.id.profile_img, R.id.ViewImage);
		Intent view = shadowOf(home).getNextStartedActivity();
		assertEquals(SingleImageViewActivity.class.getName(), view.getComponent().getClassName());
		String url = view.getStringExtra("imageUrl");
		// The viewer is given the crop's URL from storePhoto.
		assertEquals(ServerConfig.getImageResourceBaseUrl() + "uploads/pcrpp.jpg", url);
		assertArrayEquals(new byte[] { 4, 5, 6 }, get(url));
		// Building the viewer with that intent checks that it starts without error.
		Robolectric.buildActivity(SingleImageViewActivity.class, view).setup();
	}
}
