package com.lantazo.contacts;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantazo.backend.Store;
import com.lantazo.contacts2.ContactsFragment;
import com.lantazo.contacts2.ShortProfileDialogFragment;
import com.lantazo.testing.TestBackend;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import com.lantazo.ringlite.ProfileActivity;
import com.lantazo.ringlite.R;

import android.os.Looper;

import org.robolectric.Shadows;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;
import java.util.List;

/** What a contacts screen shows: the texts of its visible views, lists laid out first. */
final class Shown {

	private Shown() {
	}

	/**
	 * TestBackend.waitFor with the main looper's clock moving on as the real one does, so that
	 * the screens' delayed steps (a page settling, a search typed) run.
	 */
	static void waitFor(String what, BooleanSupplier condition) {
		long[] last = { System.currentTimeMillis() };
		TestBackend.waitFor(what, () -> {
			long now = System.currentTimeMillis();
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(20, now - last[0])));
			last[0] = now;
			return condition.getAsBoolean();
		});
	}

	/** The texts of the visible text views under the view, lists laid out on a phone-sized screen. */
	static List<String> texts(View root) {
		List<String> texts = new ArrayList<String>();
		collect(root, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof RecyclerView) {
			view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
			view.layout(0, 0, 480, 4000);
		}
		if (view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	/** The list row showing the name, laid out first; fails if there is none. */
	static View row(RecyclerView list, String name) {
		texts(list);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).contains(name)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + name + " in " + texts(list));
	}

	/** The profile card the activity shows, after a tap opened it. */
	static ShortProfileDialogFragment card(FragmentActivity activity) {
		TestBackend.waitFor("the profile card", () -> find(activity) != null);
		return find(activity);
	}

	private static ShortProfileDialogFragment find(FragmentActivity activity) {
		for (Fragment each : activity.getSupportFragmentManager().getFragments()) {
			if (each instanceof ShortProfileDialogFragment && each.getView() != null) {
				return (ShortProfileDialogFragment) each;
			}
			for (Fragment inner : each.isAdded() ? each.getChildFragmentManager().getFragments() : new ArrayList<Fragment>()) {
				if (inner instanceof ShortProfileDialogFragment && inner.getView() != null) {
					return (ShortProfileDialogFragment) inner;
				}
			}
		}
		return null;
	}

	/** The card's page shown, as its window lays it out. */
	static View page(ShortProfileDialogFragment card) {
		RecyclerView pager = card.getView().findViewById(R.id.recyclerViewPager);
		TestBackend.waitFor("the card's page", () -> pager.getChildCount() > 0);
		return pager.getChildAt(0);
	}

	/** The home screen's contacts tab, opened as a tap on its tab does. */
	static ContactsFragment contactsTab(ProfileActivity home) {
		android.support.v4.view.ViewPager pager = home.findViewById(R.id.viewpager);
		pager.setCurrentItem(1);
		for (android.support.v4.app.Fragment each : home.getSupportFragmentManager().getFragments()) {
			if (each instanceof ContactsFragment) {
				return (ContactsFragment) each;
			}
		}
		throw new AssertionError("no contacts tab");
	}

	/** Two users who are friends already (as after an earlier request and accept). */
	static void friends(Store store, Store.User a, Store.User b) {
		store.setStatus(a, b.utId, 1);
		store.setStatus(b, a.utId, 1);
	}
}
