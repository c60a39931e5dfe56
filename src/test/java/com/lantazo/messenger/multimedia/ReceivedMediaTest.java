/*
 * Has Bob's client send Alice media messages whose files already sit in the test server's store,
 * then works them through the chat screen. bobUploads places a file under Bob's uploads and media
 * builds the message JSON pointing at it. The downloaded helper waits for the app's stored copy of
 * the message to change its media type, then reads the local path from the message's JSON data.
 * Each test taps the row that chat.row binds, then checks the intent or fragment that opened and,
 * where a file exists, its bytes against what Bob sent.
 */
package com.lantazo.messenger.multimedia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MenuItem;
import android.widget.GridView;
import android.widget.TextView;

import com.lantazo.messenger.activity.SimpleMediaPlayerActivity;
import com.lantazo.messenger.chat2.MediaHelper;
import com.lantazo.messenger.chatsetting.MediaDetailsActivity;
import com.lantazo.messenger.common.MessageAdapter;
import com.lantazo.messenger.common.MessageViewHolder;
import com.lantazo.messenger.model.ChatMessage;
import com.lantazo.ringlite.R;
import com.lantazo.testing.TestBackend;
import com.lantazo.util.ServerConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

/**
 * Media the friend sends shows in the chat as its bubble; the user downloads it and views
 * or plays it from there (a shared song plays from its stream).
 */
@RunWith(RobolectricTestRunner.class)
public class ReceivedMediaTest {

	@Rule
	public TestBackend backend = new TestBackend();
	private final MediaChat chat = new MediaChat(backend);

	@After
	public void close() {
		chat.close();
	}

	/** A file Bob uploaded: the backend replacement keeps it under his uploads; its path. */
	private String bobUploads(String name, byte[] bytes) {
		// The path is relative; MediaChat.fetch and the app both resolve it against the test
		// server.
		String path = "uploads/" + chat.bob.utId + "/" + name;
		backend.server.store.putFile(path, bytes);
		return path;
	}

	private static String media(String path, String caption) throws Exception {
		// The 64 by 48 size matches the images MediaChat.photo draws.
		return new JSONObject().put("u", path).put("cptn", caption).put("ih", 48).put("iw", 64).toString();
	}

	/** The message's local file once the app has downloaded it. */
	private File downloaded(String packetId) {
		// The stored message is polled until its media type reads 2, which this helper treats as
		// the file being on the device.
		TestBackend.waitFor("the download", () -> chat.stored(packetId).getMediaType() == 2);
		// The local file path is read out of the message's JSON data through
		// MediaHelper.getUserIdFromJson.
		return new File(MediaHelper.getUserIdFromJson(chat.stored(packetId).getJsonData()));
	}

	@Test
	public void receivedPhotoDownloadsAndOpensInTheViewer() throws Exception {
		byte[] photo = Files.readAllBytes(MediaChat.photo("sunset.jpg", 0xcc6633).toPath());
		chat.open();
		String packetId = chat.bobSends(7, media(bobUploads("i1.jpg", photo), "Sunset"));

		MessageViewHolder row = chat.row(packetId);
		assertEquals("Sunset", row.captionView.getText().toString());
		// The download has to be started by hand here; for photos it does not run on its own.
		row.downloadStart.performClick();
		File saved = downloaded(packetId);
		assertArrayEquals(photo, Files.readAllBytes(saved.toPath()));
		// The row is bound again because the earlier holder still shows the state from before the
		// download.
		chat.row(packetId).chatImage.performClick();

		// Running the main looper lets the viewer's fragment transaction commit before the
		// fragments are listed.
		shadowOf(Looper.getMainLooper()).idle();
		Fragment viewer = chat.screen.get().getSupportFragmentManager().getFragments().stream()
				.filter(fragment -> fragment instanceof ChatImageDialogFragment).findFirst().get();
		// The viewer gets the whole "media_list" and the index of the shown item, so the item at
		// "position" must be this message with its downloaded path.
		ChatMessage shown = (ChatMessage) ((java.util.List<?>) viewer.getArguments().getSerializable("media_list"))
				.get(viewer.getArguments().getInt("position"));
		assertEquals(saved.getPath(), MediaHelper.getUserIdFromJson(shown.getJsonData()));
	}

	@Test
	public void receivedSecretPhotoOpensForItsSecondsFromTheFirstView() throws Exception {
		chat.open();
		// The trailing 5 is the number of seconds the photo shows once opened.
		String packetId = chat.bobSends(7, media(bobUploads("i2.jpg", "secret".getBytes("UTF-8")), ""), 5);

		// The first tap on the text starts the download; only the second, after it completes,
		// opens the viewer.
		chat.row(packetId).messageText.performClick();
		File saved = downloaded(packetId);
		chat.row(packetId).messageText.performClick();

		Intent viewer = MediaChat.next(chat.screen.get(), ImageViewActivity.class);
		assertEquals(saved.getPath(), viewer.getStringExtra("imageUrl"));
		// The viewer is handed the 5-second timeout unchanged.
		assertEquals(5, viewer.getIntExtra("timeout", 0));
		// A last sync time above zero means the app kept when the first view began.
		TestBackend.waitFor("the view's start kept", () -> chat.stored(packetId).getLastSyncTime() > 0);
	}

	@Test
	public void receivedVoiceMessageDownloadsByItselfAndPlays() throws Exception {
		// 800 zero bytes of voice data; only their count matters for the WAV size checked below.
		byte[] voice = new byte[800];
		chat.open();
		String packetId = chat.bobSends(8, media(bobUploads("a1.mp3", voice), ""));

		// No tap comes before this wait, so the voice message must download on its own.
		File saved = downloaded(packetId);
		// the player is handed the voice frames decoded to 16-bit PCM in a WAV file beside them
		File wav = new File(saved.getPath() + ".wav");
		// Robolectric's media player only prepares sources it knows about, so the WAV path gets a
		// 100 ms duration with no preparation delay before play is pressed.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(wav.getPath()), new ShadowMediaPlayer.MediaInfo(100, 0));
		chat.row(packetId).playButtonRight.performClick();

		// MessageAdapter.player is static, so the test polls it directly until playback has
		// started.
		TestBackend.waitFor("the voice message playing", () -> MessageAdapter.player != null && MessageAdapter.player.isPlaying());
		// A 44-byte WAV header plus two bytes per input byte: 44 + 2 × 800 = 1644.
		assertEquals(44 + 2 * voice.length, wav.length());
	}

	@Test
	public void receivedVideoDownloadsAndPlaysInTheViewer() throws Exception {
		byte[] clip = "a short clip".getBytes("UTF-8");
		chat.open();
		String packetId = chat.bobSends(9, media(bobUploads("v1.mp4", clip), ""));

		// The video, like the photo, needs the download tap.
		chat.row(packetId).downloadStart.performClick();
		File saved = downloaded(packetId);
		assertArrayEquals(clip, Files.readAllBytes(saved.toPath()));
		chat.row(packetId).thumbContainer.performClick();

		Intent viewer = MediaChat.next(chat.screen.get(), ImageViewActivity.class);
		assertEquals(saved.getPath(), viewer.getStringExtra("imageUrl"));
		// "type_action" carries the message type, 9, telling the viewer it shows a video.
		assertEquals(9, viewer.getIntExtra("type_action", 0));
		// The app names the downloaded video file with a "video-" prefix.
		assertTrue(saved.getName().startsWith("video-"));
	}

	@Test
	public void receivedSharedSongOpensThePlayerOnItsStream() throws Exception {
		chat.open();
		// The song message holds its title, album, a duration of 185 seconds and a stream path
		// relative to the server.
		String song = new JSONObject().put("mdaT", 1).put("ttl", "Rain").put("albn", "Seasons").put("drtn", 185)
				.put("strmURL", "songs/rain.mp3").put("thmbURL", "").toString();
		String packetId = chat.bobSends(15, song);

		MessageViewHolder row = chat.row(packetId);
		assertEquals("Rain", row.linkTitle.getText().toString());
		// 185 seconds is shown as minutes and seconds: 3 × 60 + 5 gives "03:05".
		assertEquals("03:05", row.linkUrl.getText().toString());
		row.linkPlayImage.performClick();

		Intent player = MediaChat.next(chat.screen.get(), SimpleMediaPlayerActivity.class);
		// The player gets the stream path prefixed with the VOD base URL from ServerConfig.
		assertEquals(ServerConfig.getVodResourceBaseUrlB() + "songs/rain.mp3", player.getStringExtra("strmURL"));
		assertEquals(1, player.getIntExtra("mdaT", 0));
	}

	@Test
	public void deletingTheShownReceivedPhotoShowsTheSentOnesTime() throws Exception {
		// One local photo is put in the gallery first, so that Alice has a sent photo next to the
		// received one.
		MediaStoreFixture.install().add(MediaChat.photo("beach.jpg", 0x3366cc), "Camera");
		byte[] photo = Files.readAllBytes(MediaChat.photo("sunset.jpg", 0xcc6633).toPath());
		chat.open();
		chat.sendFromGallery("Beach", 1);
		chat.bobReceives(7, 1);
		String packetId = chat.bobSends(7, media(bobUploads("i3.jpg", photo), "Sunset"));
		chat.row(packetId).downloadStart.performClick();
		// The received photo must be downloaded before it is listed in the shared media.
		downloaded(packetId);

		// a date header, then Bob's photo (the latest) and the one sent
		MediaDetailsActivity details = chat.openSharedMedia(3);
		TextView time = (TextView) details.findViewById(R.id.tv_time);
		// Position 1 is Bob's photo, so the time line starts with the "received on" text.
		assertTrue(time.getText().toString().startsWith(details.getString(R.string.received_on)));
		// The remove button opens a sheet; its GridView is searched for the your-device item,
		// whose position the test does not assume.
		details.findViewById(R.id.imb_remove).performClick();
		GridView sheet = TestBackend.first(ShadowDialog.getLatestDialog().getWindow().getDecorView(), GridView.class);
		for (int i = 0; i < sheet.getAdapter().getCount(); i++) {
			if (((MenuItem) sheet.getAdapter().getItem(i)).getItemId() == R.id.item_your_device) {
				sheet.performItemClick(sheet.getAdapter().getView(i, null, sheet), i, i);
			}
		}

		// After the delete, only the sent photo is left, and the time line must switch to the
		// "sent on" text, with its actual text in the failure message.
		assertEquals("1 of 1", ((TextView) details.findViewById(R.id.tv_selected)).getText().toString());
		assertTrue(time.getText().toString(), time.getText().toString().startsWith(details.getString(R.string.sent_on)));
	}
}
