/*
 * Shows the user's friends in a searchable list, collects the ones the user ticks, and sends their
 * ids to the server in a single batch request when Done is pressed. Ticks arrive through the
 * BlockActionListener callbacks and are kept in selectedFriends, keyed by user table id. The
 * activity registers for server responses in onCreate and unregisters in onDestroy, using the same
 * action array both times. Each onResume starts the load task on a new thread. A successful reply
 * of type 243 whose "bv" value is 0 posts FriendPickerFinishRunnable to the main thread.
 */
package com.lantazo.ringlite;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import com.lantazo.authserver.AuthServerRequests;
import com.lantazo.authserver.CommunicationProvider;
import com.lantazo.authserver.ResponseListener;
import com.lantazo.contacts.BlockActionListener;
import com.lantazo.contacts.BlockListAdapter;
import com.lantazo.contacts.db.UserSession;
import com.lantazo.core.PacketInfo;
import com.lantazo.messenger.storage.ChatSmsDatabase;
import com.lantazo.model.Profile;
import com.lantazo.util.JsonKeys;
import com.lantazo.util.Logger;

public class FriendPickerForBlockActivity extends AppCompatActivity implements ResponseListener, BlockActionListener {

    private String logTag = "FriendPickerForBlockActivity";

    private SearchView searchView;
    List<Profile> friendList;
    /**
     * Keyed by boxed user table id, so ticking the same contact twice keeps one entry, with the
     * later profile.
     */
    Map<Long, Profile> selectedFriends;
    ProgressBar progressBar;
    private RecyclerView recyclerView;
    BlockListAdapter adapter;
    /**
     * Response types this listener subscribes to. The same array is passed to unregisterListener
     * so both calls cover the same set.
     */
    private int[] requestActions = {243};

    /**
     * Built once when the activity is constructed; every onResume runs this same instance on a
     * fresh Thread.
     */
    Runnable loadFriendsTask = new FriendPickerLoadRunnable(FriendPickerForBlockActivity.this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_picker_for_block);

        CommunicationProvider.getInstance().registerListener(requestActions, this);

        // initialize collections
        initCollections();

        // intialize views
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The spinner is shown before the load thread starts, so it is visible on every resume
        // while the list is rebuilt.
        progressBar.setVisibility(View.VISIBLE);
        new Thread(loadFriendsTask).start();
    }

    private void initViews() {

        recyclerView = (RecyclerView) findViewById(R.id.activity_block_recyclerview);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);

        // The adapter keeps the list object it is given. initCollections must therefore run before
        // this line, or the adapter would get null. Later loads refill this same instance.
        adapter = new BlockListAdapter(this, friendList, this);
        recyclerView.setAdapter(adapter);

        progressBar = (ProgressBar) findViewById(R.id.pb);
        progressBar.setIndeterminate(true);
        progressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.ringprogress));

        android.support.v7.widget.Toolbar toolbar = (Toolbar) findViewById(R.id.block_friend_toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(R.layout.custom_actionbar_search);
        // getCustomView returns the view inflated by setCustomView just above, so the back, done
        // and search views are looked up inside it.
        View rootView = getSupportActionBar().getCustomView();

        LinearLayout backSelectionButton = (LinearLayout) rootView.findViewById(R.id.actionbar_back_selection_layout);
        backSelectionButton.setOnClickListener(new FriendPickerBackClickListener(this));
        TextView doneButton = (TextView) rootView.findViewById(R.id.btn_save);
        doneButton.setOnClickListener(new FriendPickerDoneClickListener(this));

        setupSearchView(rootView);

    }

    private void setupSearchView(View rootView) {
        searchView = (SearchView) rootView.findViewById(R.id.actionbar_searchView);
        searchView.findViewById(R.id.search_plate).setBackgroundResource(R.drawable.top_bar_search_et_bg);
        ImageView searchButton = (ImageView) searchView.findViewById(R.id.search_button);
        searchButton.setVisibility(View.GONE);
        // Expanding opens the field in place of the hidden search icon; clearFocus afterwards
        // keeps the field from starting focused.
        searchView.onActionViewExpanded();
        searchView.setOnQueryTextListener(new FriendPickerSearchListener(this));
        searchView.clearFocus();
    }

    void filterFriends(CharSequence query) {
        // android.widget.Filter filters on a worker thread, so the list changes after this call
        // returns.
        adapter.getFilter().filter(query);
    }


    private void initCollections() {
        selectedFriends = new HashMap<>();
        friendList = new ArrayList<>();
    }

    /**
     * Uses the iterator's own remove so entries can be dropped while looping. Each surviving
     * friend also has its selected flag reset to false.
     */
    final void removeNonBlockableFriends() {
        ChatSmsDatabase chatDb = ChatSmsDatabase.getInstance();
        Iterator<Profile> friendIterator = friendList.iterator();
        while (friendIterator.hasNext()) {
            Profile friend = friendIterator.next();
            friend.setSelected(false);
            Logger.debug(logTag, friend.getTrimmedFirstName());
            // A friend stays only if the chat database does not report them as blocked and their
            // friendship status is exactly 1; for example, status 2 is dropped even when not
            // blocked.
            if (chatDb.isBlockedByUser(friend.getUserTableId()) || friend.getFriendShipStatus() != 1) {
                friendIterator.remove();
            }
        }
    }

    /**
     * Unboxes element by element, so a null element throws NullPointerException. An empty input
     * gives an empty array; for example, {5L, 9L} becomes [5, 9].
     */
    public static long[] toLongArray(Long... longValueArray){
        long[] longArray = new long[longValueArray.length];
        for(int pos=0; pos<longValueArray.length; pos++){
            longArray[pos] = longValueArray[pos];
        }

        return longArray;
    }

    final void loadFriends() {
        // Refills the existing list rather than assigning a new one, so the adapter still holds
        // the list that gets updated.
        if (friendList == null) {
            friendList = new ArrayList<>();
        }
        friendList.clear();
        friendList.addAll(UserSession.getInstance(App.getAppContext()).getFriendList());
    }

    final void sendBlockRequest() {
        // HashMap key order is unspecified, so the ids go out in no fixed order. With nothing
        // ticked, a zero-length array is sent.
        long[] userIdList = toLongArray(selectedFriends.keySet().toArray(new Long[]{}));
        AuthServerRequests.sendBatchIdListRequest(logTag, 0, userIdList);
    }

    @Override
    public void onContactSelected(long selectedUtId, Profile profile) {
        selectedFriends.put(new Long(selectedUtId), profile);
    }

    @Override
    public void onContactDeselected(long deselectedUtId, Profile profile) {
        Long boxedUtId = new Long(deselectedUtId);
        // An id that was never selected is ignored.
        if(selectedFriends.containsKey(boxedUtId)){
            selectedFriends.remove(boxedUtId);
        }
    }

    @Override
    public void onMessage(PacketInfo packet) {
        int packetType = packet.getType();
        // Packets whose size is greater than 1 are dropped before their JSON is read.
        if (packet.getSize() > 1) {
            return;
        } else {
            Logger.debug(logTag, packet.getJson().toString());
        }

        JSONObject json = packet.getJson();
        Logger.debug(logTag, packet.getJson().toString());

        try {
            // A missing or wrongly typed key throws inside this try, and the empty catch discards
            // it, so the packet has no effect.
            boolean success = json.getBoolean(JsonKeys.successKey);
            if (success) {
                if (packetType == 243) {
                    int blockValue = json.getInt("bv");
                    if (blockValue == 0) {
                        Logger.debug(logTag, "blockValue = " + blockValue);
                        // Posted through runOnUiThread so the finish step runs on the main thread,
                        // whichever thread delivered the packet.
                        runOnUiThread(new FriendPickerFinishRunnable(this));
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onResult(int resultCode, Object object) {

    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy with the array used in onCreate, so no responses
        // reach this activity after it is destroyed.
        CommunicationProvider.getInstance().unregisterListener(requestActions, this);
        super.onDestroy();
    }
}
