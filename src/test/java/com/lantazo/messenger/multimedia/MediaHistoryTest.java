/*
 * Sends two gallery photos from Alice to Bob, then checks the chat's shared-media screens.
 * twoPhotosSent fills the MediaStoreFixture, sends the photos with a caption, and waits for Bob to
 * receive both. One test opens the second grid entry full screen and saves it through the share
 * popup. The other long-presses both photos in the grid and reads the selection count. In both,
 * grid position 0 is a date header, so the photos sit at positions 1 and 2.
 */
package com.lantazo.messenger.multimedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import com.lantazo.messenger.chatsetting.MediaDetailsActivity;
import com.lantazo.messenger.chatsetting.MediaHistoryActivity;
import com.lantazo.ringlite.R;
import com.lantazo.testing.TestBackend;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The chat's shared media lists the photos sent; one opens full screen and saves to the gallery. */
@RunWith(RobolectricTestRunner.class)
public class MediaHistoryTest {

	@Rule
	public TestBackend backend = new TestBackend();
	private final MediaChat chat = new MediaChat(backend);

	@After
	public void close() {
		chat.close();
	}

	/** Alice sends two photos from the gallery, and Bob gets them. */
	private void twoPhotosSent() throws Exception {
		// The fixture answers the "media" authority, so the gallery lists exactly these two photos
		// in the "Camera" folder.
		MediaStoreFixture store = MediaStoreFixture.install();
		store.add(MediaChat.photo("beach.jpg", 0x3366cc), "Camera");
		store.add(MediaChat.photo("hills.jpg", 0x33cc66), "Camera");
		chat.open();
		// Picks the first two photos of the album and captions the first with "Holiday" before
		// sending.
		chat.sendFromGallery("Holiday", 2);
		// Waits until Bob has two chats of type 7, so both uploads are finished before the shared
		// media is opened.
		chat.bobReceives(7, 2);
	}

	@Test
	public void sentPhotosAreListedOpenAndSaveToTheGallery() throws Exception {
		twoPhotosSent();

		// a date header, then the two photos
		MediaDetailsActivity details = chat.openSharedMedia(3);

		// openSharedMedia opens grid position 1, the first photo, so the counter reads "1 of 2".
		assertEquals("1 of 2", ((TextView) details.findViewById(R.id.tv_selected)).getText().toString());
		assertTrue(((TextView) details.findViewById(R.id.tv_time)).getText().toString().startsWith(details.getString(R.string.sent_on)));

		details.findViewById(R.id.imb_share).performClick();
		// The share button shows a popup; its ListView is searched for the save item, whose
		// position the test does not assume.
		ListView menu = TestBackend.first(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ListView.class);
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			if (((MenuItem) menu.getAdapter().getItem(i)).getItemId() == R.id.menu_photo_save) {
				menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
			}
		}
		assertEquals(details.getString(R.string.save_to_gallery), ShadowToast.getTextOfLatestToast());
		File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Lantazo");
		// Exactly one file must have landed in the public Pictures folder under "Lantazo".
		assertEquals(1, saved.listFiles().length);
	}

	@Test
	public void longPressingTwoPhotosSelectsBoth() throws Exception {
		twoPhotosSent();

		MediaHistoryActivity history = chat.openMediaHistory(3);
		RecyclerView grid = (RecyclerView) history.findViewById(R.id.photo_gallery_rec);
		// Positions 1 and 2 are the two photos; position 0 is the date header and is not pressed.
		grid.findViewHolderForAdapterPosition(1).itemView.performLongClick();
		grid.findViewHolderForAdapterPosition(2).itemView.performLongClick();

		assertEquals("2 selected", ((TextView) history.findViewById(R.id.total_selected_log)).getText().toString());
	}
}
