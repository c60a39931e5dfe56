/*
 * Opens the sticker market from the profile screen's button and checks the sets it lists against
 * the backend's catalogue. It then follows the Top row and a category row to their own screens. A
 * second case closes the backend's HTTP server first and checks that the tabs still show once the
 * wait indicator hides. The static helpers row, start and texts walk view trees and started
 * intents, and the other sticker tests share them.
 */
package com.lantazo.stickermarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.lantazo.backend.Store;
import com.lantazo.ringlite.ProfileActivity;
import com.lantazo.ringlite.R;
import com.lantazo.stickermarket.activity.CollectionStickerActivity;
import com.lantazo.stickermarket.activity.HomeCollectionStickerActivity;
import com.lantazo.stickermarket.activity.StickerMarketActivity;
import com.lantazo.testing.TestBackend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The sticker market, from the home screen's sticker button. */
@RunWith(RobolectricTestRunner.class)
public class StickerMarketTest {

	@Rule
	public final TestBackend backend = new TestBackend();

	@Test
	public void marketListsTheCatalogueSets() {
		Store.User alice = backend.addUser("Alice", "secret1");
		ProfileActivity home = backend.signIn(alice, "secret1");
		home.findViewById(R.id.fab_sticker).performClick();
		StickerMarketActivity market = start(home, StickerMarketActivity.class);
		// The sets load in the background, so the wait ends when a known set name appears on the
		// pager.
		TestBackend.waitFor("the market's sets", () -> texts(market.findViewById(R.id.sticker_pager)).contains("Cats"));
		List<String> shown = texts(market.findViewById(R.id.sticker_pager));
		assertTrue(shown.toString(), shown.containsAll(List.of("Smiles", "Party Faces", "Cats", "Faces", "Animals",
				"English", "Bangla")));

		// "Top" opens the whole list; the rest of it is fetched page by page
		row(market.findViewById(R.id.sticker_pager), R.id.re_sticker_info, "Top").performClick();
		HomeCollectionStickerActivity all = start(market, HomeCollectionStickerActivity.class);
		RecyclerView top = (RecyclerView) all.findViewById(R.id.rv_sticker);
		// Four sets in all are expected once the later pages have been fetched.
		TestBackend.waitFor("the rest of the sets", () -> top.getAdapter().getItemCount() == 4);
		// Scrolling brings the fourth row into view, so its texts are bound and visible to texts.
		top.scrollToPosition(3);
		TestBackend.waitFor("the paid set with its price", () -> texts(top).containsAll(List.of("Golden Birds", "$0.99")));
		// the reply is UTF-8, as the backend writes it
		assertTrue(texts(top).toString(), texts(top).contains("Caf\u00e9 birds in gold"));

		// a collection of the categories tab lists its sets
		row(market.findViewById(R.id.sticker_pager), R.id.re_sticker_info, "Animals").performClick();
		CollectionStickerActivity animals = start(market, CollectionStickerActivity.class);
		RecyclerView sets = (RecyclerView) animals.findViewById(R.id.rv_sticker);
		// The adapter may still be null while the collection loads, so it is checked before its
		// count.
		TestBackend.waitFor("the collection's sets", () -> sets.getAdapter() != null && sets.getAdapter().getItemCount() == 2);
		// Either set name is accepted, so the assertion does not depend on their order.
		assertTrue(texts(sets).contains("Cats") || texts(sets).contains("Golden Birds"));
	}

	@Test
	public void marketShowsItsTabsWhenTheServerCannotBeReached() {
		Store.User alice = backend.addUser("Alice", "secret1");
		ProfileActivity home = backend.signIn(alice, "secret1");
		// Closing the HTTP server makes the market's request fail.
		backend.server.http.close(); // the market's server cannot be reached
		home.findViewById(R.id.fab_sticker).performClick();
		StickerMarketActivity market = start(home, StickerMarketActivity.class);
		// The progress view going away marks that the failed request has finished.
		TestBackend.waitFor("the failed request", () -> market.findViewById(R.id.pr_wait).getVisibility() == View.GONE);

		List<String> tabs = texts(market.findViewById(R.id.tabs));
		assertTrue(tabs.toString(), tabs.containsAll(List.of(market.getString(R.string.sticker_home),
				market.getString(R.string.sticker_category), market.getString(R.string.language))));
	}

	/** The view of this id under root whose texts hold the given text. */
	static View row(View root, int id, String text) {
		// This view is matched before its children, so an outer row that contains the text wins
		// over any inner view with the same id.
		if (root.getId() == id && texts(root).contains(text)) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = row(((ViewGroup) root).getChildAt(i), id, text);
				if (found != null) {
					return found;
				}
			}
		}
		// No view of this id holding the text: null.
		return null;
	}

	static <T extends Activity> T start(Activity from, Class<T> type) {
		Intent[] next = new Intent[1];
		// Each getNextStartedActivity call takes an intent off the queue, so intents for other
		// screens are dropped while waiting for the wanted one.
		TestBackend.waitFor(type.getSimpleName(), () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null
				&& next[0].getComponent().getClassName().equals(type.getName()));
		return Robolectric.buildActivity(type, next[0]).setup().get();
	}

	/** The texts of the visible text views under a view. */
	static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		// isShown also requires every ancestor to be visible, so texts under hidden containers are
		// left out.
		if (view instanceof TextView && view.isShown()) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				// Children's texts are appended in child order, which gives a depth-first listing.
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}
}
