package com.lantazo.contacts;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantazo.backend.Store;
import com.lantazo.contacts2.ContactsFragment;
import com.lantazo.ringlite.ProfileActivity;
import com.lantazo.ringlite.R;

import java.util.ArrayList;
import java.util.List;

/** What a contacts screen shows: the texts of its visible views, lists laid out first. */
final class Shown {

	private Shown() {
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
