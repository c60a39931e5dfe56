/*
 * Exercises group messages between the app and the members' live clients. Alice's messages are
 * typed and sent on the chat screen, then checked in Bob's and Carol's recorded callbacks and in
 * the app's group_history rows. Bob's typing, message, edit and delete are sent from his client
 * and checked on the screen or in the stored rows. showInfo opens the message info dialog over the
 * chat, once to read who has seen a message and once across a recreation of the chat screen.
 */
package com.lantazo.messenger.groupchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lantazo.messenger.chat2.ChatManager;
import com.lantazo.messenger.fragment.GroupChatFragment;
import com.lantazo.messenger.groupchat.activity.GroupChatActivity;
import com.lantazo.messenger.groupchat.activity.GroupChatInfoDialogFragment;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.testing.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Group messages both ways, typing, seen and who has seen, edits and deletes. */
@RunWith(RobolectricTestRunner.class)
public class GroupMessagesTest extends GroupChatTestBase {

	@Test
	public void sentMessageReachesMembersAndShowsWhoHasSeenIt() {
		long groupId = groupOfThree("Trip");
		GroupChatActivity screen = openChat(groupId);
		TestBackend.waitFor("the group registered", () -> ChatManager.getInstance().isGroupRegistered(groupId));

		((EditText) screen.findViewById(R.id.chatMessage)).setText("Meet at six");
		screen.findViewById(R.id.sendBtn).performClick();

		// For a received group message, index 1 is the sender, 3 the packet id and 5 the text,
		// which is trimmed before comparing.
		Object[] received = bob.await("onGroupChatReceived", e -> "Meet at six".equals(((String) e[5]).trim()));
		assertEquals(alice.utId, (long) received[1]);
		carol.await("onGroupChatReceived", e -> "Meet at six".equals(((String) e[5]).trim()));
		String packetId = (String) received[3];
		// The stored row's getHeight is the state these waits follow: 1 once the message is sent,
		// 3 once Bob has reported it seen.
		TestBackend.waitFor("sent", () -> groupMessage("Meet at six").getHeight() == 1);

		bob.chat.seenGroupChat(groupId, new ArrayList<String>(Collections.singletonList(packetId)));
		TestBackend.waitFor("seen", () -> groupMessage("Meet at six").getHeight() == 3);

		GroupChatInfoDialogFragment info = showInfo(screen, groupId, packetId);
		// The seen count is the localized pattern filled with 1, because only Bob has reported the
		// packet seen.
		TestBackend.waitFor("seen by one", () -> info.getView() != null
				&& ((TextView) info.getView().findViewById(R.id.tv_seen_mem)).getText().toString()
						.equals(String.format(App.getAppContext().getString(R.string.group_seen_by_friend), 1)));
		ListView seenBy = (ListView) info.getView().findViewById(R.id.lv_member);
		// The first row of the member list, built straight from its adapter, names Bob.
		assertEquals("Bob", ((TextView) seenBy.getAdapter().getView(0, null, seenBy).findViewById(R.id.name_tv)).getText().toString());
	}

	/**
	 * The info of a sent message is showing when the chat screen is recreated (turned, or restored
	 * after the app was stopped): the chat shows again, without the info, which has lost its chat.
	 */
	@Test
	public void messageInfoClosesWhenTheChatScreenIsRecreated() {
		long groupId = groupOfThree("Trip");
		// Unlike openChat, this keeps the controller, so the same chat can be recreated below.
		ActivityController<GroupChatActivity> chat = chatScreen(groupId);
		TestBackend.waitFor("the group registered", () -> ChatManager.getInstance().isGroupRegistered(groupId));
		((EditText) chat.get().findViewById(R.id.chatMessage)).setText("Meet at six");
		chat.get().findViewById(R.id.sendBtn).performClick();
		String packetId = (String) bob.await("onGroupChatReceived", e -> "Meet at six".equals(((String) e[5]).trim()))[3];
		GroupChatInfoDialogFragment info = showInfo(chat.get(), groupId, packetId);
		TestBackend.waitFor("the info showing", () -> info.getView() != null);

		// recreate destroys the activity and builds a new one from its saved state, restoring its
		// fragments.
		chat.recreate();

		// After recreation, chat.get returns the new activity, so its fragment manager is the one
		// to check.
		FragmentManager fragments = chat.get().getSupportFragmentManager();
		TestBackend.waitFor("the chat shown again", () -> fragments.findFragmentByTag("group") != null
				&& fragments.findFragmentByTag("group").getView() != null);
		// No fragment of the new screen may be the info dialog.
		for (Fragment fragment : fragments.getFragments()) {
			assertFalse("the info closed", fragment instanceof GroupChatInfoDialogFragment);
		}
	}

	@Test
	public void membersTypingEditsAndDeletesReachTheChat() {
		long groupId = groupOfThree("Trip");
		GroupChatActivity screen = openChat(groupId);
		// Bob's client registers the group on the relay before any of his group calls below.
		bob.chat.registerGroupChat(groupId, com.lantazo.backend.Backend.HOST, backend.server.chatPort(), 0);

		bob.chat.typingGroupChat(groupId);
		TextView typing = (TextView) screen.findViewById(R.id.typing_statusS);
		TestBackend.waitFor("Bob typing", () -> typing.getVisibility() == View.VISIBLE && typing.getText().toString().contains("Bob"));

		// One packet id is kept so that both the edit and the delete refer to Bob's message.
		String packetId = bob.chat.generatePacketId().getPacketId();
		bob.chat.sendGroupChat(packetId, groupId, 2, "Leaving at 5", System.currentTimeMillis());
		TestBackend.waitFor("the message", () -> groupMessage("Leaving at 5") != null);
		bob.chat.editGroupChat(packetId, groupId, 2, "Leaving at 6", System.currentTimeMillis());
		TestBackend.waitFor("the edit", () -> groupMessage("Leaving at 6") != null);

		bob.chat.deleteGroupChatMessage(groupId, new ArrayList<String>(Collections.singletonList(packetId)));
		// A delete from another member keeps the stored row, found by its edited text, and sets
		// its media type to -8.
		TestBackend.waitFor("the message marked deleted", () -> groupMessage("Leaving at 6").getMediaType() == -8);
	}

	@Test
	public void messageDeletedForAllDevicesLeavesMembersChatsAndTheHistory() {
		long groupId = groupOfThree("Trip");
		GroupChatActivity screen = openChat(groupId);
		TestBackend.waitFor("the group registered", () -> ChatManager.getInstance().isGroupRegistered(groupId));
		((EditText) screen.findViewById(R.id.chatMessage)).setText("Wrong chat");
		screen.findViewById(R.id.sendBtn).performClick();
		String packetId = (String) bob.await("onGroupChatReceived", e -> "Wrong chat".equals(((String) e[5]).trim()))[3];
		TestBackend.waitFor("sent", () -> groupMessage("Wrong chat").getHeight() == 1);

		// The long click on the message's row is what brings up the delete button used next.
		row(screen, "Wrong chat").performLongClick();
		screen.findViewById(R.id.iv_delete).performClick();
		GridView sheet = TestBackend.first(ShadowDialog.getLatestDialog().getWindow().getDecorView(), GridView.class);
		String allDevices = App.getAppContext().getString(R.string.all_devices);
		int item = 0;
		// Items are matched by title, so the all-devices choice is found wherever it sits in the
		// sheet.
		while (item < sheet.getCount() && !allDevices.equals(((MenuItem) sheet.getItemAtPosition(item)).getTitle().toString())) {
			item++;
		}
		assertTrue("the sheet offers " + allDevices, item < sheet.getCount());
		// The view may be null here; the sheet's listener is given the position and, as id, the
		// same index.
		sheet.performItemClick(null, item, item);

		bob.await("onGroupChatDeleted", e -> ((List<String>) e[3]).contains(packetId));
		carol.await("onGroupChatDeleted", e -> ((List<String>) e[3]).contains(packetId));
		// Unlike a delete heard from Bob, this one removes the row from the history.
		TestBackend.waitFor("the message gone from the history", () -> groupMessage("Wrong chat") == null);
	}

	/** Opens the info of a group message over the chat, as a click on the message does. */
	private static GroupChatInfoDialogFragment showInfo(GroupChatActivity screen, long groupId, String packetId) {
		GroupChatInfoDialogFragment info = new GroupChatInfoDialogFragment();
		Bundle arguments = new Bundle();
		arguments.putString("packet_id", packetId);
		// packet_id picks the message, and friendId carries the group id.
		arguments.putLong("friendId", groupId);
		info.setArguments(arguments);
		// setup gets the chat fragment tagged "group", the one openChat waits for; its first
		// argument is left null.
		info.setup(null, (GroupChatFragment) screen.getSupportFragmentManager().findFragmentByTag("group"));
		info.show(screen.getSupportFragmentManager(), null);
		return info;
	}
}
