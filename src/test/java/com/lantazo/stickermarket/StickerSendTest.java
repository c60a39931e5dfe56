package com.lantazo.stickermarket;

import static com.lantazo.stickermarket.StickerMarketTest.start;
import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.lantazo.backend.Store;
import com.lantazo.messenger.activity.SingleFriendChatActivity;
import com.lantazo.messenger.chat2.ChatNavigator;
import com.lantazo.ringlite.ProfileActivity;
import com.lantazo.ringlite.R;
import com.lantazo.testing.TestBackend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 57: a sticker and an emoticon from the chat's sticker panel. */
@RunWith(RobolectricTestRunner.class)
public class StickerSendTest {

	@Rule
	public final TestBackend backend = new TestBackend();

	@Test
	public void sendStickerAndEmoticon() {
		Store.User alice = backend.addUser("Alice", "secret1");
		Store.User bob = backend.addUser("Bob", "secret2");
		ProfileActivity home = backend.signIn(alice, "secret1");
		ChatNavigator.startSingleFriendChat(home, bob.utId, bob.name, false, false);
		SingleFriendChatActivity chat = start(home, SingleFriendChatActivity.class);

		// the default set, fetched at sign-in, fills the panel's page
		chat.findViewById(R.id.emoticon_Btn).performClick();
		ViewPager pager = (ViewPager) chat.findViewById(R.id.view_pager_sticker);
		RecyclerView[] stickers = new RecyclerView[1];
		TestBackend.waitFor("the default set's stickers", () -> pager.getChildCount() > 0
				&& (stickers[0] = (RecyclerView) pager.getChildAt(0).findViewById(R.id.rv_sticker_image)).getChildCount() == 4);
		stickers[0].getChildAt(0).findViewById(R.id.item).performClick();
		RecyclerView messages = (RecyclerView) chat.findViewById(R.id.recycle_main);
		TestBackend.waitFor("the sticker's bubble", () -> messages.getAdapter() != null && messages.getAdapter().getItemCount() == 1);

		// an emoticon goes into the message being written
		chat.findViewById(R.id.emoticon_pannel_Btn).performClick();
		RecyclerView emoticons = (RecyclerView) chat.findViewById(R.id.gv_emoticon);
		TestBackend.waitFor("the emoticons", () -> emoticons.getChildCount() == 4);
		emoticons.getChildAt(0).findViewById(R.id.item).performClick();
		assertEquals(":)", ((EditText) chat.findViewById(R.id.chatMessage)).getText().toString().trim());
	}
}
