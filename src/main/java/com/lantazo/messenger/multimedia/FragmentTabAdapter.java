package com.lantazo.messenger.multimedia;

import android.support.v4.app.Fragment;
import android.support.v4.app.ao;
import android.support.v4.app.az;

import java.util.ArrayList;
import java.util.List;

class FragmentTabAdapter extends az {
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
	public FragmentTabAdapter(ao fm) {
		super(fm);
	}


    /**
     * fragments and titles stay index-aligned, so page i gets title i. Add both only through this
     * method.
     */
    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public Fragment a(int position) {
        return fragments.get(position);
    }

    @Override
    public int b() {
        return fragments.size();
    }

    @Override
    public CharSequence c(int position) {

        return titles.get(position);
    }

}
