/*
 * Drives the new group screen from Alice's side. The first test makes a group with Bob and Carol
 * through groupOfThree, then checks it in each friend's recorded callback, on the relay and in the
 * app's local store. The second presses done with a blank name, then with one friend, and expects
 * a toast each time, no finished screen and no stored group.
 */
package com.lantazo.messenger.groupchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lantazo.messenger.groupchat.activity.CreateNewGroupChatActivity;
import com.lantazo.messenger.groupchat.data.GroupChatDao;
import com.lantazo.messenger.groupchat.model.MemberStatus;
import com.lantazo.ringlite.R;
import com.lantazo.ringlite.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** A group made on the new group screen, with its own checks. */
@RunWith(RobolectricTestRunner.class)
public class CreateGroupTest extends GroupChatTestBase {

	@Test
	public void groupWithTwoFriendsReachesEachMemberAndOpens() {
		long groupId = groupOfThree("Hiking");

		for (GroupMember member : Arrays.asList(bob, carol)) {
			// Index 0 of a recorded event is the callback name, so index 1 is the group id, 2 its
			// name and 4 its members: Alice, Bob and Carol.
			Object[] created = member.await("onGroupInformationWithMembersReceived", e -> (long) e[1] == groupId);
			assertEquals("Hiking", created[2]);
			assertEquals(3, ((List<?>) created[4]).size());
		}
		// List comparison is order-sensitive: the picked friends come first and Alice, the
		// creator, last.
		assertEquals(Arrays.asList(bob.user.utId, carol.user.utId, alice.utId), backend.server.chat.groupMembers(groupId));
		GroupChatDao dao = new GroupChatDao();
		assertEquals("Hiking", dao.getTag(groupId).getName());
		assertEquals(MemberStatus.OWNER.getCode(), dao.getMember(groupId, alice.utId).getStatus());
		assertEquals(MemberStatus.MEMBER.getCode(), dao.getMember(groupId, bob.user.utId).getStatus());
	}

	@Test
	public void emptyNameOrFewerThanTwoFriendsIsRefused() {
		// A name of only spaces has to be refused the same way as an empty one.
		CreateNewGroupChatActivity unnamed = createGroup("  ", "Bob", "Carol");
		assertEquals(App.getAppContext().getString(R.string.group_chat_please_enter_group_name), ShadowToast.getTextOfLatestToast());

		CreateNewGroupChatActivity pair = createGroup("Pair", "Bob");
		assertEquals(App.getAppContext().getString(R.string.group_chat_please_select_mem), ShadowToast.getTextOfLatestToast());
		assertFalse(unnamed.isFinishing() || pair.isFinishing());
		assertTrue(new GroupChatDao().getActiveTags().isEmpty());
	}
}
