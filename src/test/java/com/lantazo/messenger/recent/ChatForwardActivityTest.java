/*
 * A Robolectric test of the forward screen, signed in as Alice, who has chats with Bob and Carol.
 * Setup creates both partners, and Carol's first message makes her chat log. The test then stores
 * a message from Bob and starts ChatForwardActivity with the intent the chat screen uses. It picks
 * both recent chats, sends, and checks that Carol receives the text and that the screen's result
 * names Bob.
 */
package com.lantazo.messenger.recent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lantazo.authserver.AuthRegisterService;
import com.lantazo.backend.Store;
import com.lantazo.messenger.chat2.ChatConstants;
import com.lantazo.messenger.chatlog.ChatPartner;
import com.lantazo.messenger.model.ChatMessage;
import com.lantazo.messenger.storage.ChatSmsDatabase;
import com.lantazo.ringlite.R;
import com.lantazo.testing.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/**
 * The forward screen as the chat screen opens it for a selected message (ChatSelectionHelper:
 * stateOne with the message), signed in as Alice, who has chats with Bob and Carol.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatForwardActivityTest {

	@Rule
	public TestBackend backend = new TestBackend();

	private Store.User alice;
	private ChatPartner bob, carol;

	@Before
	public void chatsWithBobAndCarol() throws Exception {
		alice = backend.addUser("Alice", "alice-pw");
		backend.signIn(alice, "alice-pw");
		// Runs AuthRegisterService as the sign-in started it, before the partners connect.
		TestBackend.runStartedService(AuthRegisterService.class);
		bob = new ChatPartner(backend, backend.addUser("Bob", "bob-pw"), "bob-pw", alice);
		carol = new ChatPartner(backend, backend.addUser("Carol", "carol-pw"), "carol-pw", alice);
		carol.send(alice.utId, "Lunch?");
		// Carol's message must have made her chat log before any test runs; Bob has none yet, so
		// the count is exactly 1.
		TestBackend.waitFor("Carol's chat", () -> ChatSmsDatabase.getInstance().getAllChatLogs().size() == 1);
	}

	@After
	public void closePartners() {
		bob.close();
		carol.close();
	}

	/** The name shown in each row of the recent chats tab. */
	private static String[] recentRows(ChatForwardActivity forward) {
		// A RecyclerView creates rows only when it is measured and laid out; without this the
		// child count stays 0.
		RecyclerView list = (RecyclerView) forward.recentFragment.getView().findViewById(R.id.chat_log_recy_view);
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 1600);
		// Only the rows that fit in 480 by 1600 are counted.
		String[] names = new String[list.getChildCount()];
		for (int i = 0; i < names.length; i++) {
			names[i] = ((TextView) list.getChildAt(i).findViewById(R.id.userName)).getText().toString();
		}
		return names;
	}

	@Test
	public void messageForwardedToARecentChatArrivesThere() throws Exception {
		String packetId = bob.send(alice.utId, "See you at 8");
		// The message is read back only once it is stored, because the forward intent carries the
		// stored ChatMessage.
		TestBackend.waitFor("Bob's message", () -> ChatSmsDatabase.getInstance().getFriendMessageByPacketId(packetId) != null);
		ChatMessage message = ChatSmsDatabase.getInstance().getFriendMessageByPacketId(packetId);

		Intent intent = new Intent().putExtra(ChatConstants.chatTypeFromKey, ChatConstants.stateOne)
				.putExtra(ChatConstants.chatMessageDtoName, message);
		// setup runs the activity through create, start and resume with the intent.
		ChatForwardActivity forward = Robolectric.buildActivity(ChatForwardActivity.class, intent).setup().get();
		// Bob's message above made his chat log, so two rows are expected.
		TestBackend.waitFor("both chats in the recent tab", () -> recentRows(forward).length == 2);

		RecyclerView list = (RecyclerView) forward.recentFragment.getView().findViewById(R.id.chat_log_recy_view);
		// the send bar shows once a chat is picked
		assertFalse(forward.sendButton.isShown());
		// Bob's chat is the newest
		list.getChildAt(0).performClick();
		// Picking one chat is enough to show the send bar.
		assertTrue(forward.sendButton.isShown());
		// Row 1 is Carol's chat, giving two picks in total.
		list.getChildAt(1).performClick();
		assertEquals(2, forward.getSelectedChats().size());
		forward.sendButton.performClick();

		// Only Carol's side is checked for the text; Bob's chat is the one the message came from.
		TestBackend.waitFor("the message to reach Carol", () -> carol.received.contains("See you at 8"));
		assertEquals(Activity.RESULT_OK, shadowOf(forward).getResultCode());
		// The result extra friendId carries Bob's user table id.
		assertEquals(bob.user.utId, shadowOf(forward).getResultIntent().getLongExtra("friendId", 0));
	}
}
