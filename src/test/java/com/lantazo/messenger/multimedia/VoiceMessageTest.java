/*
 * A Robolectric test of holding the record button to send a voice message. A ShadowAudioRecord
 * source stands in for the microphone with a 400 Hz tone, sleeping so that reads keep real-time
 * pace. The test presses the button, waits until the recorder thread has read, advances the clock
 * three seconds and runs main-looper tasks until the timer reads 00:03. It then releases the
 * button and checks that the upload in Bob's message equals the recording file on disk.
 */
package com.lantazo.messenger.multimedia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lantazo.messenger.activity.SingleFriendChatActivity;
import com.lantazo.messenger.chat2.MediaHelper;
import com.lantazo.ringlite.R;
import com.lantazo.testing.TestBackend;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

/** A voice message held on the record button is encoded, uploaded and sent to the friend. */
@RunWith(RobolectricTestRunner.class)
public class VoiceMessageTest {

	@Rule
	public TestBackend backend = new TestBackend();
	private final MediaChat chat = new MediaChat(backend);

	@After
	public void close() {
		chat.close();
	}

	private static void touch(View view, int action) {
		// Both the down time and the event time are the current uptime, and (5, 5) lies inside the
		// button.
		view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 5, 5, 0));
	}

	@Test
	public void heldRecordingReachesTheFriendAsAVoiceMessage() throws Exception {
		// the microphone hears a 400 Hz tone, 8000 samples of 2 bytes a second
		AtomicInteger reads = new AtomicInteger();
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			private long sample;

			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				try {
					// At 16000 bytes a second, size bytes last size/16 ms; a 3200-byte read sleeps
					// 200 ms.
					Thread.sleep(size / 16);
				} catch (InterruptedException e) {
					// An interrupted read reports no bytes.
					return 0;
				}
				reads.incrementAndGet();
				// i + 1 < offset + size stops before an odd trailing byte; sample is a field, so
				// the tone carries on across reads.
				for (int i = offset; i + 1 < offset + size; i += 2, sample++) {
					// Amplitude 8000 fits in a 16-bit short (at most 32767); at 8000 samples a
					// second, one 400 Hz cycle spans 20 samples.
					short value = (short) (8000 * Math.sin(2 * Math.PI * 400 * sample / 8000));
					// Low byte first, then high byte: little-endian 16-bit PCM.
					data[i] = (byte) value;
					data[i + 1] = (byte) (value >> 8);
				}
				return size;
			}
		});
		SingleFriendChatActivity screen = chat.open();
		chat.pressMediaButton(R.id.sendAudio);
		View record = screen.findViewById(R.id.btnRecordID);

		touch(record, MotionEvent.ACTION_DOWN);
		// the recorder reads the microphone in its own thread while the button is held
		for (long end = System.currentTimeMillis() + 5000; reads.get() < 5 && System.currentTimeMillis() < end; ) {
			// Polls every 20 ms until five reads or five seconds of wall time, whichever comes
			// first; the test goes on either way.
			Thread.sleep(20);
		}
		// held for three seconds: the timer shown counts them
		ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
		TextView shown = (TextView) screen.findViewById(R.id.txtVwaudioRecordTimeID);
		// Runs at most 1000 main-looper tasks, stopping as soon as the timer shows 00:03.
		for (int i = 0; i < 1000 && !shown.getText().toString().equals("00:03"); i++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		assertEquals("00:03", shown.getText().toString());
		// Releasing the button ends the recording and sends it.
		touch(record, MotionEvent.ACTION_UP);

		JSONObject voice = new JSONObject(chat.bobReceives(8, 1).get(0).getString("msg"));
		byte[] uploaded = chat.fetch(voice.getString("u"));
		assertTrue(uploaded.length > 0);
		// The first file in the audio media directory is the recording; the upload must match its
		// bytes.
		File recording = MediaHelper.getMediaDir("/ringID_audio").listFiles()[0];
		assertArrayEquals(Files.readAllBytes(recording.toPath()), uploaded);
	}
}
