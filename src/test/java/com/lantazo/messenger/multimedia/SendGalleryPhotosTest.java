package com.lantazo.messenger.multimedia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.lantazo.messenger.activity.SingleFriendChatActivity;
import com.lantazo.ringlite.R;
import com.lantazo.testing.TestBackend;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;

/** Job 50: photos picked from the gallery go to the friend as uploaded images with their caption. */
@RunWith(RobolectricTestRunner.class)
public class SendGalleryPhotosTest {

	@Rule
	public TestBackend backend = new TestBackend();
	private final MediaChat chat = new MediaChat(backend);

	@After
	public void close() {
		chat.close();
	}

	static File photo(String name, int rgb) throws Exception {
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
		dir.mkdirs();
		BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 64; x++) {
			for (int y = 0; y < 48; y++) {
				image.setRGB(x, y, rgb + x * y);
			}
		}
		File file = new File(dir, name);
		ImageIO.write(image, "jpg", file);
		return file;
	}

	/** The gallery screen the chat opened, its Camera album open. */
	private MultiGalleryViewActivity openGallery(SingleFriendChatActivity screen) {
		chat.pressMediaButton(R.id.sendPhoto);
		MultiGalleryViewActivity gallery = MediaChat.started(screen, MultiGalleryViewActivity.class);
		RecyclerView albums = (RecyclerView) gallery.photoFragment.getView().findViewById(R.id.photo_gallery_rec);
		TestBackend.waitFor("the albums", () -> {
			MediaChat.layout(albums);
			return albums.getAdapter() != null && albums.getChildCount() > 0;
		});
		albums.getChildAt(0).performClick();
		MediaChat.layout(albums);
		return gallery;
	}

	@Test
	public void twoPickedPhotosReachTheFriendAsUploadedImages() throws Exception {
		MediaStoreFixture store = MediaStoreFixture.install();
		File first = photo("beach.jpg", 0x3366cc);
		File second = photo("hills.jpg", 0x33cc66);
		store.add(first, "Camera");
		store.add(second, "Camera");
		SingleFriendChatActivity screen = chat.open();
		MultiGalleryViewActivity gallery = openGallery(screen);
		RecyclerView photos = (RecyclerView) gallery.photoFragment.getView().findViewById(R.id.photo_gallery_rec);
		for (int i = 0; i < 2; i++) {
			((PhotoViewHolder) photos.findViewHolderForAdapterPosition(i)).imageView.performClick();
		}
		gallery.findViewById(R.id.edit_image_done).performClick();

		ChatImagePickerActivity picker = MediaChat.started(gallery, ChatImagePickerActivity.class);
		picker.findViewById(R.id.btn_textadd).performClick();
		((EditText) picker.findViewById(R.id.et_caption)).setText("Holiday");
		picker.findViewById(R.id.edit_image_done).performClick();
		MediaChat.returnResult(gallery, picker);
		MediaChat.returnResult(screen, gallery);

		List<JSONObject> received = chat.bobReceives(7, 2);
		byte[][] sent = { Files.readAllBytes(first.toPath()), Files.readAllBytes(second.toPath()) };
		int matched = 0;
		for (JSONObject message : received) {
			JSONObject image = new JSONObject(message.getString("msg"));
			assertEquals(chat.alice.utId, message.getLong("from"));
			byte[] bytes = chat.fetch(image.getString("u"));
			for (byte[] file : sent) {
				matched += java.util.Arrays.equals(file, bytes) ? 1 : 0;
			}
			if (java.util.Arrays.equals(sent[0], bytes) || java.util.Arrays.equals(sent[1], bytes)) {
				assertEquals(64, image.getInt("iw"));
			}
		}
		assertEquals(2, matched);
		assertTrue(received.toString(), received.toString().contains("Holiday"));
	}

	@Test
	public void doneWithNothingPickedIsRefused() throws Exception {
		MediaStoreFixture.install().add(photo("beach.jpg", 0x3366cc), "Camera");
		SingleFriendChatActivity screen = chat.open();
		MultiGalleryViewActivity gallery = openGallery(screen);

		gallery.findViewById(R.id.edit_image_done).performClick();

		TestBackend.waitFor("the gallery to close", gallery::isFinishing);
		assertEquals("Error in gallery pick.", ShadowToast.getTextOfLatestToast());
		assertEquals(null, MediaChat.next(gallery, ChatImagePickerActivity.class));
	}
}
