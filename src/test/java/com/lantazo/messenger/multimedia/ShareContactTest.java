/*
 * Robolectric tests of contact cards in a chat, in both directions. The first test registers Carol
 * in the backend and as a profile in Alice's UserSession. It then picks her on the share-contact
 * screen and checks the card JSON Bob receives. The second test has Bob send a card for Carol,
 * taps the add button on its chat row, and waits until the backend stores Alice's contact request
 * to Carol.
 */
package com.lantazo.messenger.multimedia;

import static org.junit.Assert.assertEquals;

import android.widget.CheckBox;
import android.widget.ListView;

import com.lantazo.backend.Store;
import com.lantazo.contacts.db.UserSession;
import com.lantazo.messenger.activity.ShareContactActivity;
import com.lantazo.messenger.activity.SingleFriendChatActivity;
import com.lantazo.messenger.common.MessageViewHolder;
import com.lantazo.model.Profile;
import com.lantazo.ringlite.R;
import com.lantazo.testing.TestBackend;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A contact picked on the share-contact screen reaches the friend as a contact card; a
 * received card's add button asks its contact for friendship.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareContactTest {

	@Rule
	public TestBackend backend = new TestBackend();
	private final MediaChat chat = new MediaChat(backend);

	@After
	public void close() {
		chat.close();
	}

	@Test
	public void pickedContactReachesTheFriendAsACard() throws Exception {
		SingleFriendChatActivity screen = chat.open();
		// Carol is one of Alice's friends
		Store.User carol = backend.addUser("Carol", "carol-pw");
		Profile friend = new Profile();
		friend.setUserTableId(carol.utId);
		friend.setUserIdentity(carol.ringId);
		friend.setFirstName("Carol");
		friend.setFriendShipStatus(1);
		// The share screen lists the profiles held in the UserSession, so Carol is added here
		// before that screen opens.
		UserSession.getInstance(RuntimeEnvironment.getApplication()).putProfile(friend);

		chat.pressMediaButton(R.id.ib_share_contact);
		ShareContactActivity share = MediaChat.started(screen, ShareContactActivity.class);
		ListView contacts = (ListView) share.findViewById(R.id.frind_list_view);
		// The list is laid out so its rows exist for getChildAt.
		MediaChat.layout(contacts);
		((CheckBox) contacts.getChildAt(0).findViewById(R.id.chk_select)).setChecked(true);
		share.findViewById(R.id.tv_done).performClick();
		MediaChat.returnResult(screen, share);

		// The card's u, r and n fields carry Carol's user table id, ring id and first name.
		JSONObject card = new JSONObject(chat.bobReceives(12, 1).get(0).getString("msg"));
		assertEquals(carol.utId, card.getLong("u"));
		assertEquals(carol.ringId, card.getString("r"));
		assertEquals("Carol", card.getString("n"));
	}

	@Test
	public void receivedCardsAddButtonSendsTheFriendRequest() throws Exception {
		chat.open();
		Store.User carol = backend.addUser("Carol", "carol-pw");
		// The card uses the same keys the sending test checks, plus an empty p.
		String card = new JSONObject().put("u", carol.utId).put("r", carol.ringId).put("n", "Carol").put("p", "").toString();
		String packetId = chat.bobSends(12, card);

		// bobSends returns the packet id, which finds the chat row that shows the card.
		MessageViewHolder row = chat.row(packetId);
		assertEquals("Carol", row.contactName.getText().toString());
		row.addContactButton.performClick();

		// The request counts as sent once the backend's contact record from Alice to Carol reaches
		// status 3.
		TestBackend.waitFor("Alice's friend request to Carol", () -> backend.server.store.contact(chat.alice, carol.utId).status == 3);
	}
}
