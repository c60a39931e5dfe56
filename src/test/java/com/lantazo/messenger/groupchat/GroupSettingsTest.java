/*
 * Checks group chat settings end to end against the test backend, on a three-member group that the
 * base class sets up. The first test renames the group through the settings screen's dialog and
 * then hands the screen a new photo as an activity result. For each change it waits for Bob's
 * client to get the event, then for the app's GroupChatDao to hold the new value. The second test
 * waits for members' presence to show, flips the two per-chat switches against
 * ChatBackgroundPrefs, and checks the intent that the show-media row starts.
 */
package com.lantazo.messenger.groupchat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Switch;

import com.lantazo.messenger.chat2.ChatManager;
import com.lantazo.messenger.chatsetting.MediaHistoryActivity;
import com.lantazo.messenger.groupchat.activity.GroupChatSettingsActivity;
import com.lantazo.messenger.groupchat.data.GroupChatDao;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.testing.TestBackend;
import com.lantazo.util.ChatBackgroundPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/** Renaming the group and changing its photo; the group's settings. */
@RunWith(RobolectricTestRunner.class)
public class GroupSettingsTest extends GroupChatTestBase {

	@Test
	public void renameAndNewPhotoReachTheMembers() throws Exception {
		long groupId = groupOfThree("Trip");
		openChat(groupId);
		// Nothing is changed until ChatManager reports the group as registered, so the rename and
		// the photo below are sent on a group the chat layer already knows.
		TestBackend.waitFor("the group registered", () -> ChatManager.getInstance().isGroupRegistered(groupId));
		GroupChatSettingsActivity settings = openSettings(groupId);

		settings.findViewById(R.id.tv_group_name).performClick();
		// The dialog the name's tap opened is taken as the latest one ShadowDialog recorded.
		Dialog rename = ShadowDialog.getLatestDialog();
		((EditText) rename.findViewById(R.id.editGroupName)).setText("Summer trip");
		rename.findViewById(R.id.dialogOkBtn).performClick();
		// Bob's event arguments carry the group id at index 2 and the new name at index 3, so this
		// waits for exactly this group's rename to "Summer trip".
		bob.await("onGroupNameChanged", e -> (long) e[2] == groupId && "Summer trip".equals(e[3]));
		// Bob seeing the event is not enough: the app's own stored tag must also have taken the
		// new name, and that may happen later.
		TestBackend.waitFor("the new name on the app", () -> "Summer trip".equals(new GroupChatDao().getTag(groupId).getName()));

		File photo = File.createTempFile("group", ".jpg");
		byte[] bytes = {(byte) 0xff, (byte) 0xd8, 1, 2, 3, (byte) 0xff, (byte) 0xd9};
		Files.write(photo.toPath(), bytes);
		// The file path goes in the "imgPaths" extra of a RESULT_OK intent, as though a picker had
		// returned it, and the settings screen uploads it from there.
		settings.onActivityResult(1117, Activity.RESULT_OK, new Intent().putExtra("imgPaths", photo.getPath()));
		Object[] changed = bob.await("onGroupUrlChanged", e -> (long) e[2] == groupId);
		// Index 3 of the event holds the path the server stored the photo under; the file at that
		// path must match the written bytes exactly.
		assertArrayEquals(bytes, backend.server.store.file((String) changed[3]));
		TestBackend.waitFor("the new photo on the app", () -> changed[3].equals(new GroupChatDao().getTag(groupId).getCover()));
	}

	@Test
	public void settingsShowMembersPresenceAndKeepTheChoices() {
		long groupId = groupOfThree("Trip");
		GroupChatSettingsActivity settings = openSettings(groupId);
		// Waits for the localized "online" text, which shows that members' presence reached the
		// screen before the switches are touched.
		waitShown(settings, App.getAppContext().getString(R.string.online));

		Switch notifications = (Switch) settings.findViewById(R.id.switch_view_notification);
		boolean notifying = ChatBackgroundPrefs.isChatNotificationEnabled(groupId);
		// The switch is marked pressed before the click, as it would be under a real touch.
		notifications.setPressed(true);
		notifications.performClick();
		// Reading the preference first makes the check hold whatever the default is: one click
		// must invert it, for example true before and false after.
		assertEquals(!notifying, ChatBackgroundPrefs.isChatNotificationEnabled(groupId));
		Switch saveImages = (Switch) settings.findViewById(R.id.switch_view_image_save);
		boolean saving = ChatBackgroundPrefs.isSaveMedia(groupId);
		saveImages.setPressed(true);
		saveImages.performClick();
		assertEquals(!saving, ChatBackgroundPrefs.isSaveMedia(groupId));

		settings.findViewById(R.id.tv_show_media).performClick();
		// The next intent the settings screen started is the media history, and the group id
		// travels in its "friendId" extra.
		Intent media = shadowOf(settings).getNextStartedActivity();
		assertEquals(MediaHistoryActivity.class.getName(), media.getComponent().getClassName());
		assertEquals(groupId, media.getLongExtra("friendId", 0));
	}
}
