/*
 * Opens Alice's settings for her chat with Bob, using the extras the chat screen passes, and
 * checks that each control writes through to per-chat preferences, the chat database or Bob's
 * client. Setup signs Alice in, runs the auth service and connects Bob as a ChatPartner before the
 * activity is built, so his client is registered when the tests act. Teardown closes that client.
 * Dialogs are reached through ShadowDialog.getLatestDialog, and clickText finds a button by the
 * text it shows. Results that pass through the relay are awaited with waitFor, while local
 * preference changes are checked at once.
 */
package com.lantazo.messenger.chatsetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.Switch;
import android.widget.TextView;

import com.lantazo.authserver.AuthRegisterService;
import com.lantazo.backend.Store;
import com.lantazo.messenger.chatlog.ChatPartner;
import com.lantazo.messenger.storage.ChatSmsDatabase;
import com.lantazo.ringlite.R;
import com.lantazo.testing.TestBackend;
import com.lantazo.util.ChatBackgroundPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The settings of Alice's chat with Bob, opened as the chat screen opens them; Bob is a chat
 * client on the chat relay.
 */
@RunWith(RobolectricTestRunner.class)
public class SingleChatSettingsActivityTest {

	@Rule
	public TestBackend backend = new TestBackend();

	private ChatPartner bob;
	private SingleChatSettingsActivity settings;

	@Before
	public void openSettingsOfTheChatWithBob() throws Exception {
		Store.User alice = backend.addUser("Alice", "alice-pw");
		backend.signIn(alice, "alice-pw");
		TestBackend.runStartedService(AuthRegisterService.class);
		// Bob's user and client must exist before the activity is built, because the intent
		// carries his id.
		bob = new ChatPartner(backend, backend.addUser("Bob", "bob-pw"), "bob-pw", alice);
		Intent intent = new Intent().putExtra("friendId", bob.user.utId).putExtra("friend_name", "Bob")
				.putExtra("friend_imagepath", "").putExtra("last_online", "");
		intent.setClassName("com.lantazo.ringlite", SingleChatSettingsActivity.class.getName());
		// setup() takes the activity through create, start and resume, so its views can be found
		// and clicked right away.
		settings = Robolectric.buildActivity(SingleChatSettingsActivity.class, intent).setup().get();
	}

	@After
	public void closeBob() {
		bob.close();
	}

	private static void press(View view) {
		view.setPressed(true);
		view.performClick();
	}

	/** Clicks the text view of the latest dialog that shows this text. */
	private static boolean clickText(View view, String text) {
		// Searches the view tree depth first, clicks the first TextView whose text equals the
		// given string, and passes that click's result up. It returns false when nothing matches.
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return view.performClick();
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (clickText(((ViewGroup) view).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void backgroundFromTheServersListIsSetForTheChat() throws Exception {
		settings.findViewById(R.id.tv_more_background).performClick();
		Dialog menu = ShadowDialog.getLatestDialog();
		// TestBackend.first picks the first AbsListView under the dialog's decor view, and the
		// item at position 2 is chosen.
		AbsListView items = TestBackend.first(menu.getWindow().getDecorView(), AbsListView.class);
		items.performItemClick(null, 2, items.getAdapter().getItemId(2));

		GridView grid = (GridView) settings.findViewById(R.id.chatGridView);
		// The test waits for more than two backgrounds in the grid before it takes the first one.
		TestBackend.waitFor("the server's backgrounds", () -> grid.getAdapter().getCount() > 2);
		View first = grid.getAdapter().getView(0, null, grid);
		first.performClick();

		String background = ChatBackgroundPrefs.getMainBackground(bob.user.utId);
		// The stored background must be a URL ending in the d2 path for this device's density
		// bucket.
		assertTrue(background, background.endsWith("/chatbg/d2/" + com.lantazo.messenger.chat2.MediaHelper.getDensityBucket() + "/bg_01.jpg"));
		// Opening the URL checks that the test backend actually serves a JPEG at that address.
		HttpURLConnection image = (HttpURLConnection) new URL(background).openConnection();
		assertEquals("image/jpeg", image.getContentType());
		// Choosing a background returns RESULT_OK and finishes the settings screen.
		assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
		assertTrue(settings.isFinishing());
	}

	@Test
	public void notificationAndSaveImageSwitchesAreStoredForTheChat() {
		// Notifications start enabled for the chat before either switch is pressed.
		assertTrue(ChatBackgroundPrefs.isChatNotificationEnabled(bob.user.utId));

		press(settings.findViewById(R.id.switch_view_notification));
		press(settings.findViewById(R.id.switch_view_image_save));

		assertFalse(ChatBackgroundPrefs.isChatNotificationEnabled(bob.user.utId));
		// The save-image preference is compared with the switch's state after the press, not with
		// a fixed value.
		assertEquals(((Switch) settings.findViewById(R.id.switch_view_image_save)).isChecked(), ChatBackgroundPrefs.isSaveMedia(bob.user.utId));
	}

	@Test
	public void blockAndUnblockReachBob() {
		TextView block = (TextView) settings.findViewById(R.id.tv_block_friend);
		block.performClick();
		// Confirms the dialog by clicking the view that shows the yes string.
		clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), settings.getString(R.string.yes));

		// The test waits for both Bob's client event and the local database record of the block.
		TestBackend.waitFor("Bob to be blocked", () -> bob.events.contains("onBlocked"));
		TestBackend.waitFor("the block stored", () -> ChatSmsDatabase.getInstance().isBlockedByUser(bob.user.utId));
		// Once the block is done, the same view shows unblockText; clicking it again starts the
		// unblock.
		assertEquals(settings.unblockText, block.getText().toString());

		block.performClick();
		clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), settings.getString(R.string.yes));

		TestBackend.waitFor("Bob to be unblocked", () -> bob.events.contains("onUnblocked"));
		// The unblock counts as confirmed only when the database record is cleared and the view
		// shows blockText again.
		TestBackend.waitFor("the unblock confirmed", () -> !ChatSmsDatabase.getInstance().isBlockedByUser(bob.user.utId)
				&& block.getText().toString().equals(settings.blockText));
	}
}
