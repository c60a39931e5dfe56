/*
 * Works the group settings screens against live clients for Bob, Carol and Dave: adding a friend,
 * a refused add, making an admin and a new owner, removing a member, leaving, and the notice for
 * two admins named at once. Most tests start from a group the app has registered on the relay,
 * either through registeredGroupOfThree or a group another member creates. Each action is done on
 * a screen, and its effect is then checked in the other members' recorded callbacks, the relay's
 * member list and the app's local store.
 */
package com.lantazo.messenger.groupchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.ListView;

import com.lantazo.contacts.db.UserSession;
import com.lantazo.imsdk.MemberDTO;
import com.lantazo.messenger.chat2.ChatManager;
import com.lantazo.messenger.groupchat.activity.AddAdminsActivity;
import com.lantazo.messenger.groupchat.activity.AddGroupChatMemberActivity;
import com.lantazo.messenger.groupchat.activity.AddOwnerActivity;
import com.lantazo.messenger.groupchat.activity.GroupChatActivity;
import com.lantazo.messenger.groupchat.activity.GroupChatSettingsActivity;
import com.lantazo.messenger.groupchat.data.GroupChatDao;
import com.lantazo.messenger.groupchat.model.MemberStatus;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.testing.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Adding members, admins and a new owner, removing a member and leaving. */
@RunWith(RobolectricTestRunner.class)
public class GroupMembersTest extends GroupChatTestBase {

	/**
	 * Opening the chat is what makes the app register the group, so this helper returns only once
	 * ChatManager reports it, before any settings action is tried.
	 */
	private static long registeredGroupOfThree(String name) {
		long groupId = groupOfThree(name);
		openChat(groupId);
		TestBackend.waitFor("the group registered", () -> ChatManager.getInstance().isGroupRegistered(groupId));
		return groupId;
	}

	@Test
	public void addedFriendJoinsAndHearsOfTheGroupServer() throws Exception {
		long groupId = registeredGroupOfThree("Trip");
		GroupChatSettingsActivity settings = openSettings(groupId);
		settings.findViewById(R.id.tv_add_participants).performClick();
		// next asserts that the settings button started the add screen, then builds that screen
		// from the recorded intent.
		AddGroupChatMemberActivity add = next(settings, AddGroupChatMemberActivity.class);

		tick((ListView) add.findViewById(R.id.frind_list_view), "Dave");
		add.findViewById(R.id.tv_done).performClick();

		// For member callbacks, index 2 is the group id and index 3 the list of members concerned;
		// Dave, the only one added, comes first.
		Object[] added = dave.await("onGroupMemberAdded", e -> (long) e[2] == groupId);
		assertEquals(dave.user.utId, ((List<MemberDTO>) added[3]).get(0).getMemberIdentity());
		// Bob, who is already in the group, also hears of the add.
		bob.await("onGroupMemberAdded", e -> (long) e[2] == groupId);
		TestBackend.waitFor("the add screen to close", add::isFinishing);
		// Dave's device gets a message carrying the group id as a number under grpId.
		assertEquals(groupId, dave.device.next(335).getLong("grpId"));
		assertTrue(backend.server.chat.groupMembers(groupId).contains(dave.user.utId));
		// The app's own notice in the chat joins the localized "you added" text and the name with
		// one space.
		row(openChat(groupId), App.getAppContext().getString(R.string.group_chat_you_added) + " Dave");
	}

	/**
	 * Bob removes Alice from his group while she is picking Dave to add: the servers refuse her add,
	 * and she is told to try again.
	 */
	@Test
	public void addRefusedAfterBeingRemovedIsToldToTheUser() {
		long bobsGroup = bob.createGroup("Book club", alice, carol.user);
		TestBackend.waitFor("Bob's group on the app", () -> new GroupChatDao().hasTag(bobsGroup));
		openChat(bobsGroup);
		TestBackend.waitFor("the group registered", () -> ChatManager.getInstance().isGroupRegistered(bobsGroup));
		GroupChatSettingsActivity settings = openSettings(bobsGroup);
		settings.findViewById(R.id.tv_add_participants).performClick();
		AddGroupChatMemberActivity add = next(settings, AddGroupChatMemberActivity.class);
		tick((ListView) add.findViewById(R.id.frind_list_view), "Dave");

		// Bob removes Alice on the relay after she has picked Dave but before she presses done, so
		// her add reaches servers that no longer count her as a member.
		bob.chat.removeGroupMembers(bobsGroup, new ArrayList<Long>(Arrays.asList(alice.utId)));
		TestBackend.waitFor("Alice out of Bob's group", () -> !backend.server.chat.groupMembers(bobsGroup).contains(alice.utId));
		add.findViewById(R.id.tv_done).performClick();

		TestBackend.waitFor("the refusal shown", () -> "Tagging friend failed.Please try again.".equals(ShadowToast.getTextOfLatestToast()));
		// The refusal has to leave the relay's member list without Dave.
		assertFalse(backend.server.chat.groupMembers(bobsGroup).contains(dave.user.utId));
	}

	@Test
	public void ownerMakesAnAdminThenHandsOwnershipOn() {
		long groupId = registeredGroupOfThree("Trip");
		GroupChatSettingsActivity settings = openSettings(groupId);
		settings.findViewById(R.id.tv_add_admins).performClick();
		AddAdminsActivity admins = next(settings, AddAdminsActivity.class);
		tick((ListView) admins.findViewById(R.id.frind_list_view), "Bob");
		admins.findViewById(R.id.tv_done).performClick();

		Object[] changed = bob.await("onGroupMemberStatusChanged", e -> (long) e[2] == groupId);
		assertEquals(MemberStatus.ADMIN.getCode(), ((List<MemberDTO>) changed[3]).get(0).getStatus());
		TestBackend.waitFor("Bob an admin on the app", () -> new GroupChatDao().getMember(groupId, bob.user.utId).getStatus() == MemberStatus.ADMIN.getCode());

		// The owner screen is built directly with the group id under tid, not through a settings
		// button.
		AddOwnerActivity owner = org.robolectric.Robolectric.buildActivity(AddOwnerActivity.class,
				new android.content.Intent(App.getAppContext(), AddOwnerActivity.class).putExtra("tid", groupId)).setup().get();
		tick((ListView) owner.findViewById(R.id.frind_list_view), "Carol");
		owner.findViewById(R.id.tv_done).performClick();

		// The match also requires owner status, so a status change for Carol other than the
		// hand-over is not taken.
		Object[] owned = carol.await("onGroupMemberStatusChanged", e -> (long) e[2] == groupId
				&& ((List<MemberDTO>) e[3]).get(0).getStatus() == MemberStatus.OWNER.getCode());
		assertEquals(carol.user.utId, ((List<MemberDTO>) owned[3]).get(0).getMemberIdentity());
		TestBackend.waitFor("Carol the owner on the app", () -> new GroupChatDao().getMember(groupId, carol.user.utId).getStatus() == MemberStatus.OWNER.getCode());
	}

	@Test
	public void ownerRemovesAMemberAndAMemberLeaves() {
		long groupId = registeredGroupOfThree("Trip");
		// The removal is called on the settings screen itself, with Carol's profile as the sign-in
		// friend list stored it.
		openSettings(groupId).removeMemberFromGroup(UserSession.getInstance(App.getAppContext()).getProfile(carol.user.utId));
		Object[] removed = carol.await("onGroupMemberRemovedOrLeft", e -> (long) e[2] == groupId);
		assertEquals(carol.user.utId, (long) ((List<Long>) removed[3]).get(0));
		// The app keeps Carol's member row, marked removed, rather than dropping it.
		TestBackend.waitFor("Carol removed on the app", () -> new GroupChatDao().getMember(groupId, carol.user.utId).getStatus() == MemberStatus.REMOVED.getCode());
		assertFalse(backend.server.chat.groupMembers(groupId).contains(carol.user.utId));

		// Leaving is tried on a group that Bob owns, with Alice and Dave as members.
		long bobsGroup = bob.createGroup("Book club", alice, dave.user);
		TestBackend.waitFor("Bob's group on the app", () -> new GroupChatDao().hasTag(bobsGroup));
		openChat(bobsGroup);
		TestBackend.waitFor("the group registered", () -> ChatManager.getInstance().isGroupRegistered(bobsGroup));
		GroupChatSettingsActivity settings = openSettings(bobsGroup);
		settings.findViewById(R.id.tv_leave).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		// Leaving asks first, and the dialog's button with the positive text confirms it.
		find(confirm.getWindow().getDecorView(), App.getAppContext().getString(R.string.positive_btn_txt)).performClick();

		Object[] left = bob.await("onGroupMemberRemovedOrLeft", e -> (long) e[2] == bobsGroup);
		assertEquals(alice.utId, (long) ((List<Long>) left[3]).get(0));
		assertFalse(backend.server.chat.groupMembers(bobsGroup).contains(alice.utId));
		// After leaving, the settings screen is finishing.
		assertTrue(settings.isFinishing());
	}

	@Test
	public void twoMembersMadeAdminAtOnceAreJoinedWithAnd() {
		long davesGroup = dave.createGroup("Band", alice, bob.user, carol.user);
		TestBackend.waitFor("Dave's group on the app", () -> new GroupChatDao().hasTag(davesGroup));
		GroupChatActivity chat = openChat(davesGroup);
		TestBackend.waitFor("the group registered", () -> ChatManager.getInstance().isGroupRegistered(davesGroup));

		// Dave names Bob and Carol as admins in a single status change that carries both members,
		// and the app is expected to write one notice naming both.
		dave.chat.changeGroupMemberStatus(davesGroup, new ArrayList<MemberDTO>(Arrays.asList(
				GroupMember.member(bob.user, MemberStatus.ADMIN.getCode(), dave.user.utId),
				GroupMember.member(carol.user, MemberStatus.ADMIN.getCode(), dave.user.utId))));

		// the names part starts with a space of its own
		row(chat, "Dave made  Bob and Carol as admin");
	}
}
