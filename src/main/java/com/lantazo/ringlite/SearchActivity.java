/*
 * Searches the user's contacts as the user types and merges matches from the locally cached
 * contact list with results that arrive from the server. Each text change goes through
 * searchWithDelay, which filters the cache at once and, for queries longer than one character,
 * schedules a remote search one second later. filterList and the remote-reply path both end in
 * updateList, which rebuilds the list the adapter shows. Server packets for the registered request
 * types reach onMessage, which either passes them to ParseSearchResultsRunnable or posts a list
 * refresh. The listener is registered in onCreate and must be removed in onDestroy with the same
 * type array.
 */
package com.lantazo.ringlite;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import com.lantazo.authserver.AuthServerRequests;
import com.lantazo.authserver.CommunicationProvider;
import com.lantazo.authserver.ResponseListener;
import com.lantazo.contacts.db.UserSession;
import com.lantazo.contacts2.ShortProfileDialog;
import com.lantazo.core.PacketInfo;
import com.lantazo.model.FeedItem;
import com.lantazo.model.Profile;
import com.lantazo.util.BaseActivity;
import com.lantazo.util.JsonKeys;
import com.lantazo.util.Logger;

public class SearchActivity extends BaseActivity implements ResponseListener {

    /**
     * These static fields are shared by every instance, and each onCreate overwrites them, so the
     * most recently created screen's values win.
     */
    static boolean isTablet;
    static Activity activeInstance;
    LinearLayoutManager layoutManager;
    /**
     * onCreate hands this same list object to the adapter, so updateList clears and refills it in
     * place rather than replacing it.
     */
    ArrayList<FeedItem> results;
    SearchResultsAdapter adapter;
    FrameLayout clearButton;
    EditText searchField;
    String targetId;
    static SearchMode searchType;
    private ArrayList<FeedItem> localResults;
    /**
     * Keyed by a Long, so a remote item that arrives again with the same key replaces the earlier
     * one instead of adding a duplicate. Its values are appended after the local matches, in no
     * defined order.
     */
    HashMap<Long, FeedItem> remoteResults;
    /**
     * Created during construction on the main thread, so posted runnables run on that thread's
     * looper. searchWithDelay uses it for the one-second debounce.
     */
    private final Handler handler = new Handler();
    private RecyclerView recyclerView;
    private Toolbar actionBar;
    private View addGroupButton;
    private String currentQuery;
    /**
     * onCreate registers and onDestroy unregisters with this same array, so the two stay matched.
     */
    private int[] requestTypes = new int[]{34, 129, 4, 128, 127, 244, 444, 445, 245, 3, 373, 327, 329, 328};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        CommunicationProvider.getInstance().registerListener(requestTypes, this);
        activeInstance = this;
        isTablet = getResources().getBoolean(R.bool.isTablet);
        // Read from the intent extra "SEARCH_TYPE". If the caller did not set it, the value is
        // null and the non-Chat branch below is taken.
        searchType = (SearchMode) getIntent().getSerializableExtra("SEARCH_TYPE");
        actionBar = addToolbarView(this, R.layout.search_actionbar_layout);
        addGroupButton = findViewById(R.id.addGrpBtn);
        if (searchType == SearchMode.Chat) {
            addGroupButton.setVisibility(View.GONE);
            addGroupButton.setOnClickListener(new CreateGroupClickListener(this));
        } else {
            addGroupButton.setVisibility(View.GONE);
        }
        results = new ArrayList<>();
        localResults = new ArrayList<>();
        remoteResults = new HashMap<>();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SearchResultsAdapter(results, this);
        recyclerView.setAdapter(adapter);
        // Fills the list with every searchable contact before any text is typed. The text watcher
        // is attached further down, so this first fill does not go through searchWithDelay.
        filterList("");
        recyclerView.addOnScrollListener(new SearchScrollListener(this));
        searchField = (EditText) actionBar.findViewById(R.id.searchEt);
        clearButton = (FrameLayout) actionBar.findViewById(R.id.crossBtn);
        clearButton.setVisibility(View.GONE);
        clearButton.setOnClickListener(new ResetSearchClickListener(this));
        actionBar.findViewById(R.id.backBtn).setOnClickListener(new FinishClickListener(this));
        searchField.addTextChangedListener(new SearchTextWatcher(this));
        if (isTablet) {
            // Layout-param widths are in raw pixels, so 380 is not scaled by screen density.
            findViewById(R.id.primaryContainer).getLayoutParams().width = 380;
        }
    }

    /**
     * replace drops whatever fragment the secondary container held, so only one profile is shown
     * at a time.
     */
    public void showSecondary(Profile profile) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.secondaryContainer, ShortProfileDialog.newInstance(this, profile, isTablet), "SearchActivity")
                .commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    final void logResults() {
        // Sends only when the current query equals targetId ignoring case, and reports how many
        // remote results are held. If either value is null, nothing is sent.
        if (currentQuery != null && targetId != null && currentQuery.equalsIgnoreCase(targetId)) {
            AuthServerRequests.sendSettingUpdateRequest("SearchActivity", targetId, remoteResults.size());
        }
    }

    void searchWithDelay(String query) {
        currentQuery = query;
        filterList(query);
        // Example: "a" only filters the cache and drops any remote results, while "ab" also
        // schedules a remote search for one second later.
        if (query.length() > 1) {
            // Debounce: only the last query typed within a second is searched remotely
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new SearchQueryRunnable(this, query), 1000);
        } else {
            // Cancelling here stops a search scheduled for a longer, earlier query from running
            // after the text was cut to one character or cleared.
            handler.removeCallbacksAndMessages(null);
            remoteResults.clear();
            updateList();
        }
    }

    void logSearch(String query) {
        AuthServerRequests.sendSettingUpdateRequest("SearchActivity", query, 0);
    }

    /**
     * Substring match against lowercased profile fields. The query is not lowercased here:
     * SearchTextWatcher passes it already lowercased.
     */
    private void filterList(String query) {
        localResults.clear();
        ArrayList<FeedItem> all = UserSession.getInstance(App.getAppContext()).getContactCache().getItems();
        // An empty or null query keeps every searchable contact.
        if (TextUtils.isEmpty(query)) {
            for (int i = 0; i < all.size(); i++) {
                if (all.get(i).isSearchable())
                    localResults.add(all.get(i));
            }
        } else {
            for (int i = 0; i < all.size(); i++) {
                if (all.get(i).isSearchable()) {
                    // A missing first name is treated as an empty string, which never contains the
                    // non-empty query this branch receives.
                    if (((all.get(i).getProfile().getFirstName() == null ? "" : all.get(i).getProfile().getFirstName().toLowerCase()).contains(query)) ||
                            (all.get(i).getProfile().getUserIdentity().toLowerCase().contains(query)) ||
                            ((all.get(i).getProfile().getFirstName() == null ? "" : all.get(i).getProfile().getFirstName().toLowerCase()).contains(query)) ||
                            (all.get(i).getProfile().getLastName().toLowerCase().contains(query)) ||
                            (all.get(i).getProfile().getEmail().toLowerCase().contains(query)))
                        localResults.add(all.get(i));
                }
            }
        }
        updateList();
    }

    final void updateList() {
        Logger.log("SearchActivity", "" + localResults.size() + " " + remoteResults.size());
        // Local matches always come first, and remote results follow them.
        results.clear();
        if (localResults.size() > 0)
            results.addAll(localResults);
        if (remoteResults.size() > 0)
            results.addAll(remoteResults.values());
        // Posted through runOnUiThread so the adapter is refreshed on the UI thread, whichever
        // thread called this.
        runOnUiThread(new RefreshSearchRunnable(this));

    }

    private void handleResponse(JSONObject jsonObject) {
        // run() is called directly, so parsing happens on the calling thread rather than being
        // posted.
        new ParseSearchResultsRunnable(this, jsonObject).run();
    }

    @Override
    public void onResult(int i, Object o) {
    }

    @Override
    public void onMessage(PacketInfo packetInfo) {
        Logger.debug("SearchActivity", "jsonObject " + packetInfo.getJson().toString());
        final JSONObject jsonObject = packetInfo.getJson();
        int action = packetInfo.getType();
        try {
            switch (action) {
                case 34:
                    // Only successful replies whose target id matches targetId ignoring case are
                    // used, so replies for an earlier target are dropped. getBoolean and getString
                    // throw when a key is absent, and the outer catch absorbs that.
                    if (jsonObject.getBoolean(JsonKeys.successKey) && jsonObject.getString(JsonKeys.targetIdKey).equalsIgnoreCase(targetId)) {
                        handleResponse(jsonObject);
                    }
                    break;
                case 24:
                case 127:
                case 128:
                case 129:
                case 327:
                case 328:
                case 329:
                    try {
                        Logger.debug("SearchActivity", "" + action);
                        // These types only trigger a refresh; their JSON is not read.
                        runOnUiThread(new RefreshListRunnable(this));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        CommunicationProvider.getInstance().unregisterListener(requestTypes, this);
        // Cleared only if it still points at this instance, so destroying an older screen cannot
        // clear a newer screen's reference.
        if (activeInstance == this) {
            activeInstance = null;
        }
        super.onDestroy();
    }
}
