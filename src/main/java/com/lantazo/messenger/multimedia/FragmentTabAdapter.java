/*
 * Pager adapter that serves fragments and their tab titles from two parallel lists filled by
 * addFragment, so page i shows the i-th added fragment under the i-th title.
 */
package com.lantazo.messenger.multimedia;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

class FragmentTabAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
	public FragmentTabAdapter(FragmentManager fm) {
		super(fm);
	}


    /**
     * Appends to both lists in one step, so an index always refers to the same page in each list.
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

}
