package com.lantazo.messenger.chatlog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantazo.authserver.AuthRegisterService;
import com.lantazo.backend.Backend;
import com.lantazo.backend.Store;
import com.lantazo.imsdk.Chat;
import com.lantazo.imsdk.IChatEventHandler;
import com.lantazo.imsdk.PacketTimeId;
import com.lantazo.messenger.activity.SingleFriendChatActivity;
import com.lantazo.ringlite.ProfileActivity;
import com.lantazo.ringlite.R;
import com.lantazo.ringlite.ShadowCallPropertyNoLibrary;
import com.lantazo.testing.Peer;
import com.lantazo.testing.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * The recent conversations list, the home screen's chats tab, signed in as Alice; Bob and Carol are
 * second chat clients on the chat relay. The voice SDK's native library is not loaded (incoming
 * message notifications read CallProperty).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowCallPropertyNoLibrary.class)
public class ChatLogFragmentTest {

	@Rule
	public TestBackend backend = new TestBackend();

	private Store.User alice;
	private ProfileActivity home;
	private final List<Chat> others = new ArrayList<Chat>();

	@Before
	public void signInAlice() {
		alice = backend.addUser("Alice", "alice-pw");
		home = backend.signIn(alice, "alice-pw");
		TestBackend.runStartedService(AuthRegisterService.class);
	}

	@After
	public void closeOthers() {
		for (Chat chat : others) {
			chat.cleanUp(1);
		}
	}

	/** Another user's chat client, registered with the relay for chats with Alice. */
	private Chat friend(Store.User user, String password) throws Exception {
		Peer device = backend.peer(user, password);
		Chat chat = Chat.newClient(user.utId, Backend.HOST, backend.server.chatPort(), device.sessionId);
		chat.registerEventHandler((IChatEventHandler) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IChatEventHandler.class }, (proxy, method, args) -> null));
		chat.requestForOffline(0, 0);
		chat.registerFriendChat(alice.utId, "Alice", "", Backend.HOST, backend.server.chatPort(), 2, "", 1, 1, 1, 0, 0);
		others.add(chat);
		return chat;
	}

	private static void send(Chat from, long to, String text) {
		PacketTimeId id = from.generatePacketId();
		from.sendFriendChat(id.getPacketId(), to, 2, 0, text, id.getTime1970(), false);
	}

	private RecyclerView list() {
		return (RecyclerView) home.findViewById(R.id.chat_log_recy_view);
	}

	/** The texts of each row of the chats tab, bound as the list binds them. */
	@SuppressWarnings("unchecked")
	private List<String> rows() {
		List<String> rows = new ArrayList<String>();
		RecyclerView list = list();
		RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
			RecyclerView.ViewHolder row = adapter.onCreateViewHolder(list, adapter.getItemViewType(i));
			adapter.onBindViewHolder(row, i);
			List<String> texts = new ArrayList<String>();
			collectTexts(row.itemView, texts);
			rows.add(String.join("|", texts));
		}
		return rows;
	}

	private static void collectTexts(View view, List<String> texts) {
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString().trim());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	private void waitForRow(String... parts) {
		try {
			TestBackend.waitFor("a row with " + String.join(", ", parts), () -> rowIndex(parts) >= 0);
		} catch (AssertionError e) {
			throw new AssertionError(e.getMessage() + "; rows " + rows());
		}
	}

	private int rowIndex(String... parts) {
		List<String> rows = rows();
		for (int i = 0; i < rows.size(); i++) {
			boolean all = true;
			for (String part : parts) {
				all &= rows.get(i).contains(part);
			}
			if (all) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void listsEachChatWithItsLatestMessageAndOpensIt() throws Exception {
		Store.User bob = backend.addUser("Bob", "bob-pw");
		Store.User carol = backend.addUser("Carol", "carol-pw");
		send(friend(bob, "bob-pw"), alice.utId, "Hi from Bob");
		send(friend(carol, "carol-pw"), alice.utId, "Hi from Carol");

		waitForRow("Hi from Bob");
		waitForRow("Hi from Carol");

		RecyclerView list = list();
		RecyclerView.ViewHolder row = list.getAdapter().onCreateViewHolder(list, list.getAdapter().getItemViewType(rowIndex("Hi from Bob")));
		list.getAdapter().onBindViewHolder(row, rowIndex("Hi from Bob"));
		row.itemView.setPressed(true);
		row.itemView.performClick();
		TestBackend.waitFor("the chat to open", () -> shadowOf(home).peekNextStartedActivity() != null);
		Intent opened = shadowOf(home).getNextStartedActivity();
		assertEquals(SingleFriendChatActivity.class.getName(), opened.getComponent().getClassName());
	}

	@Test
	public void deletedConversationLeavesTheList() throws Exception {
		Store.User bob = backend.addUser("Bob", "bob-pw");
		Store.User carol = backend.addUser("Carol", "carol-pw");
		send(friend(bob, "bob-pw"), alice.utId, "Hi from Bob");
		send(friend(carol, "carol-pw"), alice.utId, "Hi from Carol");
		waitForRow("Hi from Bob");
		waitForRow("Hi from Carol");

		RecyclerView list = list();
		int index = rowIndex("Hi from Bob");
		RecyclerView.ViewHolder row = list.getAdapter().onCreateViewHolder(list, list.getAdapter().getItemViewType(index));
		list.getAdapter().onBindViewHolder(row, index);
		row.itemView.performLongClick();
		home.findViewById(R.id.delete_log).performClick();

		TestBackend.waitFor("Bob's chat to leave the list", () -> rowIndex("Hi from Bob") < 0);
		assertEquals(0, rowIndex("Hi from Carol"));
	}

	@Test
	public void senderWithoutAProfileIsNamedFromTheServer() throws Exception {
		Store.User carol = backend.addUser("Carol", "carol-pw");
		send(friend(carol, "carol-pw"), alice.utId, "Hi from Carol");

		waitForRow("Carol", "Hi from Carol");
	}

	/** The unread count a row shows, "" when it shows none. */
	private String unreadShown(String text) {
		RecyclerView list = list();
		int index = rowIndex(text);
		RecyclerView.ViewHolder row = list.getAdapter().onCreateViewHolder(list, list.getAdapter().getItemViewType(index));
		list.getAdapter().onBindViewHolder(row, index);
		TextView counter = (TextView) row.itemView.findViewById(R.id.tag_chat_counter);
		return counter.getVisibility() == View.VISIBLE ? counter.getText().toString() : "";
	}

	@Test
	public void markAllReadClearsTheUnreadCounts() throws Exception {
		Store.User bob = backend.addUser("Bob", "bob-pw");
		send(friend(bob, "bob-pw"), alice.utId, "Hi from Bob");
		waitForRow("Hi from Bob");
		TestBackend.waitFor("Bob's chat counted unread", () -> unreadShown("Hi from Bob").equals("1"));

		home.findViewById(R.id.profile_img).performLongClick();
		android.app.Dialog menu = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		((android.content.DialogInterface.OnClickListener) org.robolectric.util.ReflectionHelpers.getField(
				org.robolectric.util.ReflectionHelpers.getField(menu, "builder"), "listener")).onClick(menu, R.id.item_mark_read);

		TestBackend.waitFor("no unread count", () -> unreadShown("Hi from Bob").isEmpty());
	}
}
