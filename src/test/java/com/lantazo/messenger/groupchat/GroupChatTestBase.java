package com.lantazo.messenger.groupchat;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lantazo.authserver.AuthRegisterService;
import com.lantazo.backend.Store;
import com.lantazo.contacts.db.UserSession;
import com.lantazo.messenger.customview.StictyListWithSideBar;
import com.lantazo.messenger.model.ChatMessage;
import com.lantazo.messenger.storage.ChatSmsDatabase;
import com.lantazo.messenger.groupchat.activity.CreateNewGroupChatActivity;
import com.lantazo.messenger.groupchat.activity.GroupChatActivity;
import com.lantazo.messenger.groupchat.activity.GroupChatSettingsActivity;
import com.lantazo.model.Profile;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.testing.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * Alice signed in on the app, with Bob and Carol (and Dave, not in the group at first) as her
 * friends, each on a device and chat client of their own (GroupMember).
 */
abstract class GroupChatTestBase {

	@Rule
	public final TestBackend backend = new TestBackend();

	Store.User alice;
	com.lantazo.ringlite.ProfileActivity home;
	GroupMember bob, carol, dave;
	private final List<GroupMember> members = new ArrayList<GroupMember>();

	@Before
	public void signInAliceWithFriends() throws Exception {
		alice = backend.addUser("Alice", "alice-pw");
		bob = member("Bob");
		carol = member("Carol");
		dave = member("Dave");
		home = backend.signIn(alice, "alice-pw");
		TestBackend.runStartedService(AuthRegisterService.class);
		befriend(bob.user);
		befriend(carol.user);
		befriend(dave.user);
	}

	@After
	public void closeMembers() {
		for (GroupMember member : members) {
			member.close();
		}
	}

	private GroupMember member(String name) throws Exception {
		Store.User user = backend.addUser(name, name.toLowerCase() + "-pw");
		GroupMember member = new GroupMember(backend, user, name.toLowerCase() + "-pw");
		members.add(member);
		return member;
	}

	/** The friend as the app keeps one (the friend list the sign-in downloads). */
	static void befriend(Store.User user) {
		Profile profile = new Profile();
		profile.setUserTableId(user.utId);
		profile.setUserIdentity(user.ringId);
		profile.setFirstName(user.name);
		profile.setFriendShipStatus(1);
		UserSession.getInstance(App.getAppContext()).updateFriend(profile);
	}

	/** On the new group screen: types the name, ticks the friends named, presses done. */
	static CreateNewGroupChatActivity createGroup(String name, String... friends) {
		CreateNewGroupChatActivity screen = Robolectric.buildActivity(CreateNewGroupChatActivity.class).setup().get();
		((EditText) screen.findViewById(R.id.group_name)).setText(name);
		tick(((StictyListWithSideBar) screen.findViewById(R.id.frind_list_view)).getStickyLV(), friends);
		screen.findViewById(R.id.tv_done).performClick();
		return screen;
	}

	/** Ticks the rows of a friend picker list whose name is one of those given. */
	static void tick(ListView list, String... names) {
		ListAdapter adapter = list.getAdapter();
		for (String name : names) {
			for (int i = 0; i < adapter.getCount(); i++) {
				View row = adapter.getView(i, null, list);
				if (name.equals(((TextView) row.findViewById(R.id.rngPhoneContactItemUserName)).getText().toString())) {
					((CheckBox) row.findViewById(R.id.chk_select)).performClick();
				}
			}
		}
	}

	/**
	 * Opens a group's chat as the list or a notification does, once its messages are loaded. Its
	 * window is not laid out: the chat rows' bubbles (ChatUtils.createMessageItem) do not yet give
	 * the row layout a message needs.
	 */
	static GroupChatActivity openChat(long groupId) {
		return chatScreen(groupId).get();
	}

	/** As openChat, with the controller that can take the chat screen through recreation. */
	static ActivityController<GroupChatActivity> chatScreen(long groupId) {
		Intent intent = new Intent(App.getAppContext(), GroupChatActivity.class).putExtra("tid", groupId);
		ActivityController<GroupChatActivity> chat = Robolectric.buildActivity(GroupChatActivity.class, intent).create().start().resume();
		GroupChatActivity screen = chat.get();
		TestBackend.waitFor("the chat screen with its messages", () -> screen.getSupportFragmentManager().findFragmentByTag("group") != null
				&& ((RecyclerView) screen.findViewById(R.id.recycle_main)).getAdapter() != null);
		return chat;
	}

	/** The view under the given one that shows the text, or null. */
	static View find(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && ((TextView) view).getText().toString().trim().equals(text)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Waits for the view that shows the text in the chat's rows, each made and bound as its list does. */
	static View row(GroupChatActivity screen, String text) {
		RecyclerView list = (RecyclerView) screen.findViewById(R.id.recycle_main);
		View[] shown = new View[1];
		TestBackend.waitFor("a chat row showing \"" + text + "\"", () -> {
			for (View row : TestBackend.boundRows(list)) {
				if (shown[0] == null) {
					shown[0] = find(row, text);
				}
			}
			return shown[0] != null;
		});
		return shown[0];
	}

	/** Whether a view under the given one shows the text (laid out again first). */
	static boolean shows(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().trim().equals(text)) {
			return view.isShown();
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shows(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	static void waitShown(android.app.Activity screen, String text) {
		View root = screen.getWindow().getDecorView();
		TestBackend.waitFor("\"" + text + "\" on screen", () -> {
			root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, 480, 800);
			return shows(root, text);
		});
	}

	/** Opens the group's settings as the chat's settings button does. */
	static GroupChatSettingsActivity openSettings(long groupId) {
		Intent intent = new Intent(App.getAppContext(), GroupChatSettingsActivity.class).putExtra("tid", groupId);
		return Robolectric.buildActivity(GroupChatSettingsActivity.class, intent).setup().get();
	}

	/** Builds the screen the activity started, which must be of that type. */
	static <T extends android.app.Activity> T next(android.app.Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		org.junit.Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The app's stored group message with that text, or null. */
	static ChatMessage groupMessage(String text) {
		SQLiteDatabase db = ChatSmsDatabase.getInstance().openDatabase();
		try (Cursor row = db.rawQuery("SELECT packet_id FROM group_history WHERE trim(message) = ?", new String[] {text})) {
			return row.moveToFirst() ? ChatSmsDatabase.getInstance().getGroupMessageByPacketId(row.getString(0)) : null;
		} finally {
			ChatSmsDatabase.getInstance().closeDatabase(db);
		}
	}

	/** A group of Alice, Bob and Carol made on the screen; returns its id once the chat opens. */
	static long groupOfThree(String name) {
		CreateNewGroupChatActivity screen = createGroup(name, "Bob", "Carol");
		Intent[] opened = new Intent[1];
		TestBackend.waitFor("the group chat to open", () -> (opened[0] = shadowOf(screen).getNextStartedActivity()) != null
				&& opened[0].getComponent().getClassName().equals(GroupChatActivity.class.getName()));
		return opened[0].getLongExtra("tid", 0);
	}
}
