/*
 * Builds the blocked list in blockedItems and pushes it through BlockListAdapter.setItems, which
 * copies it and switches between the RecyclerView and emptyView. initAdapter runs in onCreate,
 * before onCreateView, so initViews can attach an existing adapter. Listeners are registered in
 * onCreate and again in each onResume, and removed in onStop. Reloads triggered by type 243 or
 * event 1023 go through setItems, which changes views, so they are posted with runOnUiThread.
 */
package com.lantazo.contacts2;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.getbase.floatingactionbutton.AddFloatingActionButton;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

import com.lantazo.authserver.CommunicationProvider;
import com.lantazo.authserver.ResponseListener;
import com.lantazo.core.PacketInfo;
import com.lantazo.contacts.db.UserSession;
import com.lantazo.messenger.chat2.ChatItem;
import com.lantazo.messenger.events.ActivityListener;
import com.lantazo.messenger.events.ActivityRegistry;
import com.lantazo.messenger.storage.ChatSmsDatabase;
import com.lantazo.model.Profile;
import com.lantazo.ringlite.R;
import com.lantazo.util.JsonKeys;
import com.lantazo.util.Logger;

/**
 * Lists blocked users: contacts with friendship status 1 and access state 0, followed by blocked
 * users from ChatSmsDatabase. It reloads on resume, on a successful server type 243 and on messenger event
 * 1023.
 */
public class BlockContactFragment extends Fragment implements ResponseListener, ActivityListener {

    AddFloatingActionButton addButton;
    private BlockListCallback listener;
    RecyclerView blockRecyclerView;

    BlockListAdapter adapter;

    /**
     * Working list. collectBlockedContacts only appends to it, so ReloadBlockListRunnable clears
     * it and setUserVisibleHint replaces it before collecting.
     */
    List<ChatItem> blockedItems;


    TextView emptyView;

    private int[] serverActionTypes = new int[]{
            243,
    };

    private int[] messengerActionTypes = new int[]{
            1023,
    };
    String TAG = "BlockContactFragment";

    private boolean isActive = true;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isActive = true;
        CommunicationProvider.getInstance().registerListener(serverActionTypes, this);
        ActivityRegistry.getInstance().register(messengerActionTypes, this);
        initAdapter();

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_block_contact, container, false);
        initViews(rootView);
        return rootView;
    }

    private void initViews(View view) {

        blockRecyclerView = (RecyclerView) view.findViewById(R.id.block_recyclerview);

        emptyView = (TextView) view.findViewById(R.id.empty_block_TV);

        // Hidden until setItems decides which of the two views to show.
        emptyView.setVisibility(View.GONE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(blockRecyclerView.getContext());
        blockRecyclerView.setLayoutManager(layoutManager);
        blockRecyclerView.setAdapter(adapter);

        addButton = (AddFloatingActionButton) view.findViewById(R.id.floating_action_button_block);
        addButton.setOnClickListener(new OpenFriendPickerListener(this));

        blockRecyclerView.setAdapter(adapter);
    }

    private void initAdapter() {
        blockedItems = new ArrayList<>();
        adapter = new BlockListAdapter(this, getActivity());
    }


    @Override
    public void onResume() {
        super.onResume();
        // onStop unregisters; back from the friend picker the list listens again and shows whom it blocked.
        CommunicationProvider.getInstance().registerListener(serverActionTypes, this);
        ActivityRegistry.getInstance().register(messengerActionTypes, this);
        // Called with run() rather than posted, since onResume already runs on the UI thread.
        new ReloadBlockListRunnable(this).run();
    }

    @Override
    public void onPause() {
        super.onPause();
        isActive = false;

    }

    /**
     * Each time the page becomes visible once created, the list is rebuilt into a fresh ArrayList. setItems
     * toggles blockRecyclerView and emptyView, so the views must already exist.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && adapter != null) {
            blockedItems = new ArrayList<>();
            collectBlockedContacts();
            adapter.setItems(blockedItems);
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onStop() {
        CommunicationProvider.getInstance().unregisterListener(serverActionTypes, this);
        ActivityRegistry.getInstance().unregister(messengerActionTypes, this);
        super.onStop();
    }

    /**
     * Appends the database's blocked users, so they follow the contact entries collected before
     * this call.
     */
    private void loadBlockedUsers() {
        ChatSmsDatabase smsDatabase = ChatSmsDatabase.getInstance();
        blockedItems.addAll(smsDatabase.getBlockedUsers());
    }


    /**
     * Scans every contact key in UserSession and turns each profile with friendship status 1 and
     * access state 0 into a flagged, selected ChatItem with no unread count. It then appends the
     * database users.
     */
    final void collectBlockedContacts() {

        Iterator<String> iterator = UserSession.getInstance(getActivity()).getContacts().keySet().iterator();

        while (iterator.hasNext()) {
            String key = iterator.next();
            Profile profile = UserSession.getInstance(getActivity()).getProfile(key);
            if (profile.getFriendShipStatus() == 1 && profile.getAccessState() == 0) {
                ChatItem item = new ChatItem();
                item.setFlagged(true);
                item.setUnreadCount(0);
                // The thread id holds the user table id; the adapter and UnblockClickListener look
                // the user up by it.
                item.setThreadId(profile.getUserTableId());
                item.setTitle(profile.getTrimmedFirstName());
                // The thumb URL goes into the item's text, which BlockListAdapter uses as the
                // image URL when no profile is found for the thread id.
                item.setText(profile.getProfileThumbUrl());
                item.setSelected(true);
                blockedItems.add(item);
            }
        }
        loadBlockedUsers();

    }


    @Override
    public void onActivity(int id, Object event) {
        switch (id) {
            case 1023:
                // Posted because NotifyUpdateRunnable updates views through setItems.
                getActivity().runOnUiThread(new NotifyUpdateRunnable(this, event));
                break;
        }
    }

    @Override
    public void onActivityChanged(int id, Object event) {

    }

    @Override
    public void onMessage(PacketInfo packet) {
        int type = packet.getType();
        // Only packets whose size is at most 1 are looked at; all others are ignored.
        if (packet.getSize() <= 1) {
            Logger.debug(TAG, packet.getJson().toString());
            JSONObject object = packet.getJson();
            Logger.debug(TAG, packet.getJson().toString());
            try {
                // A missing success key throws JSONException, which the empty catch swallows;
                // unsuccessful replies change nothing.
                if (object.getBoolean(JsonKeys.successKey))
                    switch (type) {
                        case 243:
                            getActivity().runOnUiThread(new ReloadBlockListRunnable(this));
                            break;
                    }
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onResult(int requestId, Object result) {

    }


}
