/*
 * Pager adapter that serves the sticker market tabs from two parallel lists, fragments and their
 * titles, which addFragment fills in order. getItem, getCount and getPageTitle read these lists by
 * position, and createTabView inflates a custom tab label for a position.
 */
package com.lantazo.stickermarket.activity;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lantazo.ringlite.R;

import java.util.ArrayList;
import java.util.List;

class StickerTabPagerAdapter extends FragmentPagerAdapter
{
	final StickerMarketActivity activity;
	/**
	 * fragments and titles must stay the same length with matching indexes, and only addFragment
	 * changes them, adding to both at once.
	 */
	private final List<Fragment> fragments = new ArrayList();
	private final List<String> titles = new ArrayList();

	public StickerTabPagerAdapter(StickerMarketActivity activity, FragmentManager fm)
	{
		super(fm);
		this.activity = activity;
	}

	public void addFragment(Fragment fragment, String title)
	{
		fragments.add(fragment);
		titles.add(title);
	}

	public Fragment getItem(int position)
	{
		return fragments.get(position);
	}

	/**
	 * The activity parameter hides the field of the same name, and the layout is inflated with it
	 * and with no parent view.
	 */
	public View createTabView(int position, Activity activity) {
		View tab = LayoutInflater.from(activity).inflate(R.layout.tab_bar_custom_tab, null);
		TextView tv = (TextView)tab.findViewById(R.id.custom_text);
		tv.setText(titles.get(position));
		// Shows the divider on every tab except the last, so with 3 tabs positions 0 and 1 show it
		// and position 2 hides it.
		if( position < fragments.size() - 1) {
			tab.findViewById(R.id.searchTabDivider).setVisibility(View.VISIBLE);
		}
		else {
			tab.findViewById(R.id.searchTabDivider).setVisibility(View.GONE);
		}
		return tab;
	}

	public int getCount()
	{
		return fragments.size();
	}

	public CharSequence getPageTitle(int position)
	{
		return (CharSequence)titles.get(position);
	}
}
