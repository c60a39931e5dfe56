/*
 * Friend search page of the forward screen. initRecycler creates the three working collections and
 * hands filteredList to SearchFriendAdapter, so that list is the adapter's data. filterFriends
 * rebuilds searchResults from the session contact list, refreshList copies it plus selectedFriends
 * into filteredList, and UpdateListRunnable then redraws the list on the UI thread. Each time the
 * page becomes visible it is refilled with every enabled contact; the setters choose the mode and
 * listener that the row click handler reads.
 */
package com.lantazo.messenger.recent;

import android.support.v4.view.ViewPager;
import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantazo.contacts.db.UserSession;
import com.lantazo.contacts2.LazyLoadFragment;
import com.lantazo.messenger.chatlog.NoChatAdapter;
import com.lantazo.messenger.model.ChatMessage;
import com.lantazo.messenger.model.ConversationItem;
import com.lantazo.messenger.model.MessageListener;
import com.lantazo.model.FeedItem;
import com.lantazo.model.ImageDTO;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchFragment extends LazyLoadFragment implements ViewPager.OnPageChangeListener, View.OnClickListener, MessageListener {
    SearchFriendAdapter adapter;
    /**
     * Set in onCreateView; row click handlers cast it to ChatForwardActivity.
     */
    Activity activity;
    LinearLayoutManager layoutManager;
    ChatMessage listener;
    NoChatAdapter noChatAdapter;
    ConversationItem memberSelectionListener;
    RecyclerView recyclerView;
    ImageDTO selectionListener;
    /**
     * Same instance as the adapter's item list, so it is cleared and refilled rather than
     * replaced.
     */
    private ArrayList<FeedItem> filteredList;
    private ArrayList<FeedItem> searchResults;
    private HashMap<Long, FeedItem> selectedFriends;

    ForwardListAdapter forwardAdapter = null;
    boolean loading = false;
    boolean dirty = false;
    /**
     * Compared with ChatConstants.stateOne by the row click handler to turn on multi-select.
     */
    int mode = 0;

    /**
     * Each setter stores the mode plus one listener; only the listener from
     * setGroupSelectionListener is checked by the row click handler.
     */
    public void setSelectionListener(int mode, ImageDTO selectionListener) {
        this.mode = mode;
        this.selectionListener = selectionListener;
    }

    public void setMemberSelectionListener(int mode, ConversationItem groupSelectionListener) {
        this.mode = mode;
        this.memberSelectionListener = groupSelectionListener;
    }

    public void setGroupSelectionListener(int mode, ChatMessage groupSelectionListener) {
        this.mode = mode;
        this.listener = groupSelectionListener;
    }

    @Override
    protected void onUserVisible() {
        Logger.debug("MEDIA_SHARE", "onvisibale frindlistFragment");
        // An empty query lists every enabled contact.
        filterFriends("");
    }

    @Override
    protected void onUserInvisible() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        View v = inflater.inflate(R.layout.activity_search, container, false);
        initRecycler(v);
        return v;
    }

    @Override
    public void onClick(View v) {

    }

    public void filterFriends(String name) {
        // Null until initRecycler runs, so a call before the view exists does nothing.
        if (searchResults != null) {
            if (searchResults.size() > 0) {
                searchResults.clear();
            }
            ArrayList<FeedItem> friendList = UserSession.getInstance(App.getAppContext()).getContactList().getAll();

            // An empty or null query keeps every enabled contact in contact-list order.
            if (TextUtils.isEmpty(name)) {
                for (int i = 0; i < friendList.size(); i++) {
                    if (friendList.get(i).isEnabled()) {
                        searchResults.add(friendList.get(i));
                    }
                }
            } else {
                for (int i = 0; i < friendList.size(); i++) {
                    if (friendList.get(i).isEnabled()) {
                        // Each field is lower-cased before the contains test while the query is
                        // used as passed; first name, city, mobile, identity and email are tried
                        // in that order and one hit is enough. Example: query "ann" keeps a
                        // contact whose city is "Hannover".
                        if (friendList.get(i).getOwner().getTrimmedFirstName().toLowerCase().contains(name) ||
                                friendList.get(i).getOwner().getCurrentCity().toLowerCase().contains(name) ||
                                friendList.get(i).getOwner().getMobilePhone().toLowerCase().contains(name) ||
                                friendList.get(i).getOwner().getUserIdentity().toLowerCase().contains(name) ||
                                friendList.get(i).getOwner().getEmail().toLowerCase().contains(name)) {
                            searchResults.add(friendList.get(i));
                        }
                    }
                }
            }
            refreshList();
        }
    }

    private void refreshList() {
        // Clearing and refilling the shared list changes the adapter's data before it is notified.
        filteredList.clear();
        if (searchResults.size() > 0) {
            filteredList.addAll(searchResults);
        }
        if (selectedFriends.size() > 0) {
            filteredList.addAll(selectedFriends.values());
        }

        // Without an attached activity the redraw is skipped, though the list already holds the
        // new contents.
        if (getActivity() != null) {
            // notifyDataSetChanged must run on the main thread, so it is posted there whichever
            // thread did the filtering.
            getActivity().runOnUiThread(new UpdateListRunnable(this));
        }
    }

    @Override
    public void onMessageUpdate(int code, ChatMessage message) {

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Must run before filterFriends or refreshList, since it creates the lists they fill.
     */
    private void initRecycler(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        filteredList = new ArrayList<>();
        searchResults = new ArrayList<>();
        selectedFriends = new HashMap<>();
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SearchFriendAdapter(this, filteredList, getActivity());
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unchecks each listed item when the fragment is destroyed, so the checked flag does not
        // stay set on those FeedItem objects.
        if (filteredList != null) {
            for (FeedItem feedItem : filteredList) {
                feedItem.setChecked(false);
            }
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int i) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
}
