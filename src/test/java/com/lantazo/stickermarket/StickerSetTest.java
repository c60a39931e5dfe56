/*
 * Follows one sticker set from the market into the chat's sticker panel and back out. The panel's
 * tab bar is counted at three points: at first, after the download and after removal. Meanwhile
 * one button on the set's screen switches between Download and Downloaded. The chat is opened
 * first, and the waits on its bar run while the market screens are used.
 */
package com.lantazo.stickermarket;

import static com.lantazo.stickermarket.StickerMarketTest.start;
import static com.lantazo.stickermarket.StickerMarketTest.texts;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lantazo.backend.Store;
import com.lantazo.messenger.activity.SingleFriendChatActivity;
import com.lantazo.messenger.chat2.ChatNavigator;
import com.lantazo.ringlite.ProfileActivity;
import com.lantazo.ringlite.R;
import com.lantazo.stickermarket.activity.SingleStickerActivity;
import com.lantazo.stickermarket.activity.StickerMarketActivity;
import com.lantazo.testing.TestBackend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Getting a sticker set from the market puts it in the chat's sticker panel; removing it takes it out. */
@RunWith(RobolectricTestRunner.class)
public class StickerSetTest {

	@Rule
	public final TestBackend backend = new TestBackend();

	@Test
	public void getAndRemoveASet() {
		Store.User alice = backend.addUser("Alice", "secret1");
		Store.User bob = backend.addUser("Bob", "secret2");
		ProfileActivity home = backend.signIn(alice, "secret1");

		// the chat's sticker panel holds the default set fetched at sign-in
		ChatNavigator.startSingleFriendChat(home, bob.utId, bob.name, false, false);
		SingleFriendChatActivity chat = start(home, SingleFriendChatActivity.class);
		chat.findViewById(R.id.emoticon_Btn).performClick();
		ViewGroup bar = (ViewGroup) chat.findViewById(R.id.emoticonHznLayout);
		// The default set fetched at sign-in gives the bar its one tab.
		TestBackend.waitFor("the default set's tab", () -> bar.getChildCount() == 1);

		home.findViewById(R.id.fab_sticker).performClick();
		StickerMarketActivity market = start(home, StickerMarketActivity.class);
		TestBackend.waitFor("the market's sets", () -> texts(market.findViewById(R.id.sticker_pager)).contains("Cats"));
		// item climbs from the set's name to its list row, and the row takes the tap.
		item(market.findViewById(R.id.sticker_pager), "Cats").performClick();
		SingleStickerActivity cats = start(market, SingleStickerActivity.class);
		Button buy = (Button) cats.findViewById(R.id.bt_buy);
		assertEquals("Download", buy.getText().toString());

		buy.performClick();
		TestBackend.waitFor("the download", () -> buy.getText().toString().equals("Downloaded"));
		// The server is expected to count one download under the set's id.
		assertEquals(Integer.valueOf(1), backend.server.store.stickerDownloads.get(201));
		TestBackend.waitFor("the set's tab", () -> bar.getChildCount() == 2);

		// A second press removes the downloaded set: the label is back to Download at once, while
		// the tab goes later.
		buy.performClick();
		assertEquals("Download", buy.getText().toString());
		TestBackend.waitFor("the set's tab to go", () -> bar.getChildCount() == 1);
	}

	/** The list item under root that shows the text. */
	static View item(View root, String text) {
		// Only an exact, visible text match counts; the walk then climbs to the ancestor whose
		// parent is the RecyclerView, which is the row.
		if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().equals(text)) {
			View item = root;
			while (!(item.getParent() instanceof RecyclerView)) {
				item = (View) item.getParent();
			}
			return item;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = item(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		// No visible text view with that text under root: null.
		return null;
	}
}
