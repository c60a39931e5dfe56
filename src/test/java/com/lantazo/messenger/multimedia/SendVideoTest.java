/*
 * A Robolectric test that sends a video from the gallery's video tab and then plays it back from
 * the chat's shared media. The video file is written into DCIM/Camera and registered in the
 * MediaStoreFixture. The test walks the screens chat, gallery and picker, handing each activity
 * result back down the chain by hand. It then compares the bytes Bob's message points to with the
 * file, and opens the shared-media viewer to check which path the player was given.
 */
package com.lantazo.messenger.multimedia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.VideoView;

import com.lantazo.messenger.chatsetting.MediaDetailsActivity;
import com.lantazo.ringlite.R;
import com.lantazo.testing.TestBackend;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/**
 * A video picked on the gallery's video tab goes to the friend through the
 * video upload (Mp4Handler); the chat's shared media then plays it in the viewer.
 */
@RunWith(RobolectricTestRunner.class)
public class SendVideoTest {

	@Rule
	public TestBackend backend = new TestBackend();
	private final MediaChat chat = new MediaChat(backend);

	@After
	public void close() {
		chat.close();
	}

	@Test
	public void pickedVideoReachesTheFriendAndPlaysFromSharedMedia() throws Exception {
		// Only the bytes are compared later, so the clip is plain text saved under an .mp4 name.
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
		dir.mkdirs();
		File video = new File(dir, "party.mp4");
		Files.write(video.toPath(), "a short clip".getBytes("UTF-8"));
		MediaStoreFixture.install().add(video, "Camera");
		chat.open();

		chat.pressMediaButton(R.id.sendPhoto);
		MultiGalleryViewActivity gallery = MediaChat.started(chat.screen.get(), MultiGalleryViewActivity.class);
		// Page 1 of the gallery's pager is the video tab; page 0 holds the photos.
		gallery.viewPager.setCurrentItem(1);
		RecyclerView videos = (RecyclerView) gallery.videoFragment.getView().findViewById(R.id.photo_gallery_rec);
		MediaChat.openFirstAlbum(videos);
		((VideoViewHolder) videos.findViewHolderForAdapterPosition(0)).thumbnailView.performClick();
		gallery.findViewById(R.id.edit_image_done).performClick();
		ChatImagePickerActivity picker = MediaChat.started(gallery, ChatImagePickerActivity.class);
		picker.findViewById(R.id.edit_image_done).performClick();
		// Results go back in order, picker to gallery and then gallery to the chat screen, because
		// each screen acts only once it has received the result of the screen it started.
		MediaChat.returnResult(gallery, picker);
		MediaChat.returnResult(chat.screen.get(), gallery);

		JSONObject sent = new JSONObject(chat.bobReceives(9, 1).get(0).getString("msg"));
		// The upload the message names under u holds exactly the bytes of the local file.
		assertArrayEquals(Files.readAllBytes(video.toPath()), chat.fetch(sent.getString("u")));

		MediaDetailsActivity details = chat.openSharedMedia(2);
		// The pager is laid out so that its page views, including the play button found next,
		// exist.
		MediaChat.layout(details.findViewById(R.id.view_pager));
		details.findViewById(R.id.vedio_preview_play_sender).performClick();
		ImageViewActivity viewer = MediaChat.started(details, ImageViewActivity.class);

		VideoView player = (VideoView) viewer.findViewById(R.id.video_view);
		assertEquals(View.VISIBLE, player.getVisibility());
		// The player is pointed at the local file's absolute path.
		assertEquals(video.getAbsolutePath(), shadowOf(player).getVideoURIString());
	}
}
