/*
 * Covers a group that another member made. Bob creates it on his own client, and the test waits
 * until the app has stored it before going through the app's screens. The first test follows the
 * home button to the group list, then a row click to the chat intent. The second opens the chat
 * directly and checks that the app registers the group and stores a message Bob sent before.
 */
package com.lantazo.messenger.groupchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lantazo.messenger.chat2.ChatManager;
import com.lantazo.messenger.groupchat.activity.GroupChatActivity;
import com.lantazo.messenger.groupchat.activity.GroupListActivity;
import com.lantazo.messenger.groupchat.data.GroupChatDao;
import com.lantazo.ringlite.R;
import com.lantazo.testing.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The list of my groups, and opening a group's chat. */
@RunWith(RobolectricTestRunner.class)
public class GroupListAndChatTest extends GroupChatTestBase {

	@Test
	public void groupsIAmInAreListedAndOpen() {
		long groupId = bob.createGroup("Hiking", alice, carol.user);
		// The app learns of Bob's group only through the relay, so nothing on screen can be
		// checked until its local store has the tag.
		TestBackend.waitFor("the group on the app", () -> new GroupChatDao().hasTag(groupId));

		home.findViewById(R.id.fab_group).performClick();
		Intent list = shadowOf(home).getNextStartedActivity();
		assertEquals(GroupListActivity.class.getName(), list.getComponent().getClassName());
		GroupListActivity screen = Robolectric.buildActivity(GroupListActivity.class, list).setup().get();
		waitShown(screen, "Hiking");

		RecyclerView rows = (RecyclerView) screen.findViewById(R.id.recyclerView);
		// findContainingItemView climbs from the title's TextView to the list row that gets
		// clicked.
		rows.findContainingItemView(find(rows, "Hiking")).performClick();
		Intent chat = shadowOf(screen).getNextStartedActivity();
		assertEquals(GroupChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(groupId, chat.getLongExtra("tid", 0));
	}

	@Test
	public void openingAGroupRegistersItsServerAndGetsItsMessages() throws Exception {
		long groupId = bob.createGroup("Book club", alice, carol.user);
		TestBackend.waitFor("the group on the app", () -> new GroupChatDao().hasTag(groupId));
		// Bob registers the group on the relay himself so that his message can be sent before
		// Alice has opened the chat.
		bob.chat.registerGroupChat(groupId, com.lantazo.backend.Backend.HOST, backend.server.chatPort(), 0);
		bob.chat.sendGroupChat(bob.chat.generatePacketId().getPacketId(), groupId, 2, "Welcome all", System.currentTimeMillis());

		openChat(groupId);

		// Once the chat is open, Bob's device gets a message carrying the group id as text under
		// grpId.
		assertEquals(String.valueOf(groupId), bob.device.next(334).optString("grpId"));
		TestBackend.waitFor("the group registered", () -> ChatManager.getInstance().isGroupRegistered(groupId));
		TestBackend.waitFor("Bob's message in the group's chat", () -> groupMessage("Welcome all") != null);
	}
}
