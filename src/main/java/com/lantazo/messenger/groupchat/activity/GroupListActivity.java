/*
 * Shows the user's active groups from GroupChatDao in a vertical RecyclerView, with a search bar
 * in a custom toolbar. setContentView wraps every layout in a base layout and keeps its toolbar
 * container, which inflateActionBar fills, so onCreate must set the content view before inflating
 * the search bar. Each resume reloads the groups through filterGroups and wires the search box and
 * the clear, back and create buttons; the search watcher sends typed text back through
 * filterGroups, which reads the DAO again. A static field holds the latest created instance, and
 * onDestroy clears it only if it still points to this one.
 */
package com.lantazo.messenger.groupchat.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.lantazo.messenger.groupchat.data.GroupChatDao;
import com.lantazo.messenger.groupchat.model.GroupInfo;
import com.lantazo.ringlite.R;

import java.util.ArrayList;

public class GroupListActivity
extends android.support.v7.app.AppCompatActivity {
    static Activity instance;
    /**
     * This is the adapter's own list: filtering changes its contents in place and never replaces
     * it.
     */
    ArrayList<GroupInfo> groupList;
    private ArrayList<GroupInfo> filteredGroups;
    GroupListAdapter groupAdapter;
    private RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    private ViewGroup actionBarView;
    EditText searchInput;
    GroupChatDao groupChatDao;
    FrameLayout crossButton;
    private ViewGroup toolbarContainer;

    // Static entry point used by the search text watcher of this screen.
    static void access$2400(GroupListActivity activity, String text) {
        activity.filterGroups(text);
    }

    @Override
    public void setContentView(int n2) {
        // Every content layout is inflated into the base layout's content_frame, so its views can
        // still be found through this activity.
        LinearLayout linearLayout = (LinearLayout)this.getLayoutInflater().inflate(R.layout.activity_base_layout_without_drawer, null);
        FrameLayout frameLayout = (FrameLayout)linearLayout.findViewById(R.id.content_frame);
        this.getLayoutInflater().inflate(n2, frameLayout, true);
        this.toolbarContainer = (ViewGroup)linearLayout.findViewById(R.id.toolbar);
        super.setContentView(linearLayout);
    }

    public ViewGroup inflateActionBar(android.support.v7.app.AppCompatActivity activity, int n2) {
        // -1 for width and height is MATCH_PARENT, so the inflated bar fills the toolbar
        // container.
        android.support.v7.app.ActionBar.LayoutParams b2 = new android.support.v7.app.ActionBar.LayoutParams(-1, -1);
        View view = LayoutInflater.from(activity).inflate(n2, null);
        // toolbarContainer is set only in setContentView, which must have run first.
        this.toolbarContainer.addView(view, b2);
        return this.toolbarContainer;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_group_list);
        instance = this;
        this.groupChatDao = new GroupChatDao();
        this.actionBarView = this.inflateActionBar(this, R.layout.search_actionbar_layout);
        this.groupList = new ArrayList<GroupInfo>();
        this.filteredGroups = new ArrayList<GroupInfo>();
        this.recyclerView = (RecyclerView)this.findViewById(R.id.recyclerView);
        this.layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        this.recyclerView.setLayoutManager(this.layoutManager);
        // The adapter is built around groupList itself, which is why refreshGroupList refills that
        // list instead of replacing it.
        this.groupAdapter = new GroupListAdapter(this.groupList);
        this.recyclerView.setAdapter(this.groupAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume shows groups created or changed while this screen was in the
        // background.
        this.filterGroups("");
        this.recyclerView.addOnScrollListener(new GroupListScrollListener(this));
        // These views are looked up in the inflated search bar, not in the main content.
        this.searchInput = (EditText)this.actionBarView.findViewById(R.id.searchEt);
        this.crossButton = (FrameLayout)this.actionBarView.findViewById(R.id.crossBtn);
        // The clear button starts hidden.
        this.crossButton.setVisibility(View.GONE);
        this.crossButton.setOnClickListener(new GroupListSearchClickListener(this));
        this.actionBarView.findViewById(R.id.backBtn).setOnClickListener(new GroupListCloseClickListener(this));
        this.searchInput.addTextChangedListener(new GroupSearchTextWatcher(this));
        FloatingActionButton floatingActionButton = (FloatingActionButton)this.findViewById(R.id.action_group_chat);
        floatingActionButton.setOnClickListener(new GroupListCreateClickListener(this));
        ((EditText)this.actionBarView.findViewById(R.id.searchEt)).setHint(this.getString(R.string.group_hint));
    }

    private void filterGroups(String text) {
        int i = 0;
        this.filteredGroups.clear();
        // Fresh data is read from the DAO on every call.
        ArrayList<GroupInfo> groups = this.groupChatDao.getActiveTags();
        // Empty or null text keeps all groups.
        if (TextUtils.isEmpty(text)) {
            for (; i < groups.size(); ++i) {
                this.filteredGroups.add(groups.get(i));
            }
        } else {
            for (int i1 = 0; i1 < groups.size(); ++i1) {
                // Only the group name is lowercased; the text is compared as given, so "fam"
                // matches a group named Family.
                if (groups.get(i1).getName().toLowerCase().contains(text)) {
                    this.filteredGroups.add(groups.get(i1));
                }
            }
        }
        this.refreshGroupList();
    }

    private void refreshGroupList() {
        // Cleared and refilled rather than reassigned, because the adapter holds this same list.
        this.groupList.clear();
        if (this.filteredGroups.size() > 0) {
            this.groupList.addAll(this.filteredGroups);
        }
        // The view refresh is posted to the UI thread.
        this.runOnUiThread(new GroupListRefreshRunnable(this));
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference only if a newer instance has not already replaced it.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
