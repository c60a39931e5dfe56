/*
 * Robolectric tests of the chat's gallery photo flow, each run against the TestBackend rule
 * through the MediaChat helper. Each test installs a MediaStoreFixture holding camera photos,
 * opens the chat and drives the gallery and image picker screens by tapping their views. The
 * checks look at what leaves the app: the image messages Bob receives, with their uploaded bytes
 * and caption; the toast and missing picker when Done is pressed with nothing picked; or the list
 * of paths the picker hands back after a re-pick.
 */
package com.lantazo.messenger.multimedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;

import com.lantazo.ringlite.R;
import com.lantazo.testing.TestBackend;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Photos picked from the gallery go to the friend as uploaded images with their caption. */
@RunWith(RobolectricTestRunner.class)
public class SendGalleryPhotosTest {

	@Rule
	public TestBackend backend = new TestBackend();
	/**
	 * Declared after the rule so that backend is already assigned when this initializer runs,
	 * since Java runs field initializers in textual order.
	 */
	private final MediaChat chat = new MediaChat(backend);

	@After
	public void close() {
		// Runs after each test, including failed ones, so the chat a test opened is closed before
		// the next test builds its own.
		chat.close();
	}

	@Test
	public void twoPickedPhotosReachTheFriendAsUploadedImages() throws Exception {
		MediaStoreFixture store = MediaStoreFixture.install();
		File first = MediaChat.photo("beach.jpg", 0x3366cc);
		File second = MediaChat.photo("hills.jpg", 0x33cc66);
		store.add(first, "Camera");
		store.add(second, "Camera");
		chat.open();

		chat.sendFromGallery("Holiday", 2);

		List<String> uploaded = new ArrayList<String>();
		List<String> captions = new ArrayList<String>();
		// Waits for the two messages Bob gets; each carries the image's fields as a JSON string
		// under msg, which the next line parses.
		for (JSONObject message : chat.bobReceives(7, 2)) {
			JSONObject image = new JSONObject(message.getString("msg"));
			assertEquals(chat.alice.utId, message.getLong("from"));
			assertEquals(64, image.getInt("iw"));
			// Byte arrays are kept as strings because List.contains on byte[] compares identity,
			// while Arrays.toString turns equal content into equal strings.
			uploaded.add(Arrays.toString(chat.fetch(image.getString("u"))));
			captions.add(image.getString("cptn"));
		}
		// The order in which the two uploads arrive is not fixed, so both are checked with
		// contains rather than by index.
		assertTrue(uploaded.contains(Arrays.toString(Files.readAllBytes(first.toPath()))));
		assertTrue(uploaded.contains(Arrays.toString(Files.readAllBytes(second.toPath()))));
		// The caption list is the failure message, so a failed run shows which captions arrived.
		assertTrue(captions.toString(), captions.contains("Holiday"));
	}

	@Test
	public void doneWithNothingPickedIsRefused() throws Exception {
		MediaStoreFixture.install().add(MediaChat.photo("beach.jpg", 0x3366cc), "Camera");
		chat.open();
		MultiGalleryViewActivity gallery = chat.openGallery();

		gallery.findViewById(R.id.edit_image_done).performClick();

		// The toast is read only once the gallery is finishing, so the check does not run before
		// the refusal has happened.
		TestBackend.waitFor("the gallery to close", gallery::isFinishing);
		assertEquals("Error in gallery pick.", ShadowToast.getTextOfLatestToast());
		assertEquals(null, MediaChat.next(gallery, ChatImagePickerActivity.class));
	}

	/** Taps the photos at the positions in the gallery's open album. */
	private static void tap(MultiGalleryViewActivity gallery, int... positions) {
		// RecyclerView gives view holders only for positions it has laid out, so the tapped
		// positions must be on screen in the open album.
		RecyclerView photos = (RecyclerView) gallery.photoFragment.getView().findViewById(R.id.photo_gallery_rec);
		for (int position : positions) {
			((PhotoViewHolder) photos.findViewHolderForAdapterPosition(position)).imageView.performClick();
		}
	}

	@Test
	public void rePickingOnThePickerHandsTheNewSelectionToTheChat() throws Exception {
		MediaStoreFixture store = MediaStoreFixture.install();
		File beach = MediaChat.photo("beach.jpg", 0x3366cc);
		File hills = MediaChat.photo("hills.jpg", 0x33cc66);
		File dunes = MediaChat.photo("dunes.jpg", 0xcc9933);
		// taken in this order, newest first in the album: beach, hills, dunes
		beach.setLastModified(3000000);
		hills.setLastModified(2000000);
		dunes.setLastModified(1000000);
		store.add(beach, "Camera");
		store.add(hills, "Camera");
		store.add(dunes, "Camera");
		chat.open();
		MultiGalleryViewActivity gallery = chat.openGallery();
		// Positions 0 and 1 pick beach and hills.
		tap(gallery, 0, 1);
		gallery.findViewById(R.id.edit_image_done).performClick();
		ChatImagePickerActivity picker = MediaChat.started(gallery, ChatImagePickerActivity.class);

		// the + after the thumbnails: untick beach, tick dunes
		LinearLayout thumbnails = (LinearLayout) picker.findViewById(R.id.imageview_holder);
		// The last child of the thumbnail row is the add button that follows the thumbnails.
		thumbnails.getChildAt(thumbnails.getChildCount() - 1).performClick();
		MultiGalleryViewActivity more = MediaChat.started(picker, MultiGalleryViewActivity.class);
		// The gallery opened from the picker starts on its album list, so the first album is
		// opened before photos can be tapped.
		MediaChat.openFirstAlbum((RecyclerView) more.photoFragment.getView().findViewById(R.id.photo_gallery_rec));
		// Position 0 is beach, which was already picked and is now unticked, and position 2 is
		// dunes, which is newly ticked.
		tap(more, 0, 2);
		more.findViewById(R.id.edit_image_done).performClick();
		// The second gallery's result is handed to the picker by hand, the same way the video test
		// hands results back down its chain of screens.
		MediaChat.returnResult(picker, more);
		picker.findViewById(R.id.edit_image_done).performClick();

		// the photos the picker hands the chat screen to send (the chat's own gallery request is
		// not handed back here: Robolectric keeps one request per intent, and the picker's gallery
		// request replaced it)
		List<String> toSend = new ArrayList<String>();
		for (Object item : (List<?>) shadowOf(picker).getResultIntent().getSerializableExtra("imgPaths")) {
			toSend.add(((MediaInfo) item).getMediaPath());
		}
		// Beach was unticked, so hills from the first pick and dunes from the second are left, in
		// that order.
		assertEquals(Arrays.asList(hills.getPath(), dunes.getPath()), toSend);
	}
}
