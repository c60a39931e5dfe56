/*
 * Lists official accounts from the session's friend list helper in a vertical RecyclerView through
 * OfficialListAdapter. The toolbar title comes from ServerConfig, and its back arrow is handled by
 * OfficialListBackClickListener.
 */
package com.lantazo.ringlite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.lantazo.contacts.db.ProcessedFriendListHelper;
import com.lantazo.contacts.db.UserSession;
import com.lantazo.model.FeedItem;
import com.lantazo.util.BaseActivity;
import com.lantazo.util.ServerConfig;

import java.util.ArrayList;

public class RingIdOfficialListActivity extends BaseActivity {

    RecyclerView recyclerView;
    ArrayList<FeedItem> officialItems;
    ProcessedFriendListHelper officialListStore;
    OfficialListAdapter adapter;
    private LinearLayoutManager layoutManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ring_id_official_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The title is the server-provided official name, not a string resource.
        getSupportActionBar().setTitle(ServerConfig.getOfficialName());
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_custom);
        toolbar.setTitleTextAppearance(this, R.style.Title_Txt_Style);
        toolbar.setNavigationOnClickListener(new OfficialListBackClickListener(this));

        // The list is read once in onCreate, and later changes to the helper are not shown until
        // the activity is created again.
        officialListStore = UserSession.getInstance(App.getAppContext()).getFriendListHelper();
        officialItems = new ArrayList<>();
        officialItems = officialListStore.getOfficialItems();
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter gets the same list instance held in officialItems, so both refer to one
        // list.
        adapter = new OfficialListAdapter(officialItems, this);
        recyclerView.setAdapter(adapter);

    }

    /**
     * Opens the list with a slide-in-from-right transition; the calling activity stays on the back
     * stack.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, RingIdOfficialListActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_right_activity, R.anim.slide_out_left_activity);
    }
}
