/*
 * Backs a pager with fragments and titles held in two parallel lists, and inflates one custom view
 * per tab with the title, a divider and, on tab 1 only, a counter. Pages must be added through
 * addFragment before the pager reads getCount, getItem or getPageTitle.
 */
package com.lantazo.ringlite;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lantazo.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

class AddFriendTabPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
	/**
	 * Index i here matches index i in titles, and addFragment is the only code shown that writes
	 * either list.
	 */
	private final List<Fragment> fragments = new ArrayList<>();
	private final List<String> titles = new ArrayList<>();
	final AddFriendTabActivity activity;

	public AddFriendTabPagerAdapter(AddFriendTabActivity activity,
			android.support.v4.app.FragmentManager fm) {
		super(fm);
		this.activity = activity;
	}

	/**
	 * Fragments and titles are added together so that one index finds both in getItem(), getPageTitle() and
	 * createTabView.
	 */
	public void addFragment(Fragment fragment, String title) {
		fragments.add(fragment);
		titles.add(title);
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles.get(position);
	}

	public View createTabView(final int position) {
		// The view is inflated with no parent, so it stands alone until the caller places it in a
		// tab.
		View v = LayoutInflater.from(activity).inflate(R.layout.customtab_add_frnd, null);
		TextView txt = (TextView) v.findViewById(R.id.tab_text_view);
		txt.setText(titles.get(position));
		TextView chatCount = (TextView) v.findViewById(R.id.notification_counter);
		// Every tab except the last gets a divider. With three titles, positions 0 and 1 show it
		// and position 2 hides it.
		if (position < titles.size()-1) {
			v.findViewById(R.id.searchTabDivider).setVisibility(View.VISIBLE);
		} else {
			v.findViewById(R.id.searchTabDivider).setVisibility(View.GONE);
		}
		if (position == 1) {
			// The counter shows only when getPreuifc returns a positive value, so 4 shows "4".
			// Zero or a negative value hides it.
			int count = ImageLoader.getPreuifc();
			if (count > 0) {
				chatCount.setVisibility(View.VISIBLE);
				chatCount.setText("" + count);
			} else
				chatCount.setVisibility(View.GONE);
		} else {
			chatCount.setVisibility(View.GONE);
		}

		return v;
	}
}
