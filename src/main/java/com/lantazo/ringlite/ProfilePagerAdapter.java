package com.lantazo.ringlite;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragments and titles sit in two parallel lists; addFragment appends to both, so index i matches
 * in each.
 */
class ProfilePagerAdapter extends FragmentPagerAdapter {
    final ProfileActivity activity;
    private final List<Fragment> fragments;
    private final List<String> titles;

    public ProfilePagerAdapter(ProfileActivity activity, FragmentManager fm) {
        super(fm);
        this.fragments = new ArrayList();
        this.titles = new ArrayList();
        this.activity = activity;
    }

    public void addFragment(Fragment fragment, String title) {
        this.fragments.add(fragment);
        this.titles.add(title);
    }

    @Override
    public Fragment getItem(int index) {
        // getItem, getCount and getPageTitle return the fragment, the count and the title for a position.
        return this.fragments.get(index);
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return this.titles.get(position);
    }

    public View createTabView(int position, Activity activity) {
        View tab = LayoutInflater.from(activity).inflate(R.layout.tab_bar_custom_tab, null);
        View rightDivider = tab.findViewById(R.id.searchTabDivider);
        // The last tab has no divider on its right
        if (position + 1 == getCount()) {
            // The divider takes no space; with 3 tabs only position 2 hides it.
            rightDivider.setVisibility(View.GONE);
        }
        ((TextView) tab.findViewById(R.id.custom_text)).setText(this.titles.get(position));
        return tab;
    }
}
