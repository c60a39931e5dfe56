/*
 * Pages of the forward screen are backed by two parallel lists: addFragment appends a fragment and
 * its tab title at the same index, and the pager reads both by position.
 */
package com.lantazo.messenger.recent;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

class ForwardPagerAdapter extends FragmentPagerAdapter {
    final ChatForwardActivity activity;

    /**
     * The page count comes from this list, so each position below getCount has a title only
     * because addFragment fills both lists together.
     */
    private final List<Fragment> fragments = new ArrayList<>();

    private final List<String> titles = new ArrayList<>();

    public ForwardPagerAdapter(ChatForwardActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the stored instance rather than creating one; a position outside the list
        // throws.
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
