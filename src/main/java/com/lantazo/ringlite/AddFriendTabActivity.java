/*
 * Builds a four-page pager from the contact fragments, binds it to the tab strip, draws custom tab
 * views through the adapter and then jumps to the requested tab. updateNotificationCount is public
 * and can run again whenever the count changes. It relies on the tabs that setupWithViewPager
 * creates, so it must not run before that call.
 */
package com.lantazo.ringlite;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.lantazo.contacts2.AddContactFragment;
import com.lantazo.contacts2.BlockContactFragment;
import com.lantazo.contacts2.PendingContactFragment;
import com.lantazo.contacts2.SuggestionContactFragment;

/**
 * Add-friend screen with four tabs: find people (0), friend requests (1, whose tab shows the
 * unread count), people you may know (2) and blocked people (3). The starting tab comes from the
 * TAB_POSITION extra.
 */
public class AddFriendTabActivity extends FragmentActivity {
    ViewPager viewPager;
    TabLayout tabLayout;
    AddFriendTabPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friend_tab);
        viewPager = (ViewPager) findViewById(R.id.add_friend_ViewPager);
        tabLayout = (TabLayout) findViewById(R.id.add_friend_tabLayout);
        findViewById(R.id.backBtn).setOnClickListener(new AddFriendBackClickListener(this));
        findViewById(R.id.searchBtn).setOnClickListener(new SearchClickListener(this));

        adapter = new AddFriendTabPagerAdapter(this, getSupportFragmentManager());
        adapter.addFragment(new AddContactFragment(), getString(R.string.add_friend));
        adapter.addFragment(new PendingContactFragment(), getString(R.string.incoming_request));
        adapter.addFragment(new SuggestionContactFragment(), getString(R.string.ppl_you_may_know));
        adapter.addFragment(new BlockContactFragment(), getString(R.string.block_fragment));
        viewPager.setAdapter(adapter);
        // With a limit of 3 on each side, all four fragments stay alive from any page, so
        // switching tabs does not recreate them.
        viewPager.setOffscreenPageLimit(3);
        tabLayout.setupWithViewPager(viewPager);
        // Custom views need the tabs that setupWithViewPager has just created. Without a
        // TAB_POSITION extra, tab 0 opens.
        updateNotificationCount();
        viewPager.setCurrentItem(getIntent().getIntExtra("TAB_POSITION", 0));
    }

    /**
     * Rebuilds the tab views, so the requests tab shows the current unread count.
     */
    public void updateNotificationCount() {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                // Each refresh builds new views for every tab, not only the requests tab.
                tab.setCustomView(null);
                tab.setCustomView(adapter.createTabView(i));
            }
        }
    }
}
