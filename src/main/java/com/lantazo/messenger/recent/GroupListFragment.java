/*
 * Lists active groups as targets in the forward picker. onCreateView builds the list, hands
 * displayedGroups to GroupListAdapter, and stores the hosting activity in the static activity
 * field that the adapter and click listeners read. Each time the page becomes visible,
 * filterGroups reloads every active group from GroupChatDao, copies the matches into
 * displayedGroups and redraws on the UI thread. The set*Source methods record the selection mode
 * and payload that the click listeners read when a group is chosen.
 */
package com.lantazo.messenger.recent;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.lantazo.contacts2.LazyLoadFragment;
import com.lantazo.messenger.groupchat.data.GroupChatDao;
import com.lantazo.messenger.groupchat.model.GroupInfo;
import com.lantazo.messenger.model.ChatMessage;
import com.lantazo.messenger.model.ConversationItem;
import com.lantazo.messenger.model.MessageListener;
import com.lantazo.model.ImageDTO;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.util.Logger;

import java.util.ArrayList;

public class GroupListFragment extends LazyLoadFragment implements View.OnClickListener, MessageListener {

    /**
     * Static, so it is shared by every instance and holds the last activity that created this
     * fragment's view.
     */
    static Activity activity;
    View rootView;
    FloatingActionButton groupChatButton;
    GroupListAdapter adapter;
    GroupChatDao groupRepository;
    ImageDTO selectionListener;
    ChatMessage groupSelectionListener;
    ConversationItem memberSelectionListener;
    int selectionMode = 0;
    private RecyclerView recyclerView;
    private ArrayList<GroupInfo> displayedGroups;
    private LinearLayoutManager layoutManager;
    private ArrayList<GroupInfo> filteredGroups;

    /**
     * Feed payload for stateTwo; MemberProfileClickListener uses it only when no contact item is
     * set.
     */
    public void setFeedSource(int selectionModeType, ImageDTO mediaDto) {
        this.selectionMode = selectionModeType;
        this.selectionListener = mediaDto;
    }

    public void setContactSource(int selectionModeType, ConversationItem mediaDto) {
        this.selectionMode = selectionModeType;
        this.memberSelectionListener = mediaDto;
    }

    /**
     * Message payload for stateOne; while it is set, taps toggle selection instead of opening the
     * dialog.
     */
    public void setMessageSource(int selectionModeType, ChatMessage mediaDto) {
        this.selectionMode = selectionModeType;
        this.groupSelectionListener = mediaDto;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_group_list, container, false);
        groupChatButton = (FloatingActionButton) rootView.findViewById(R.id.action_group_chat);
        // The floating group chat button is always hidden here.
        groupChatButton.setVisibility(View.GONE);
        activity = getActivity();
        groupRepository = new GroupChatDao();

        // displayedGroups is the adapter's backing list, and filteredGroups holds the current
        // matches before they are copied in.
        displayedGroups = new ArrayList<>();
        filteredGroups = new ArrayList<>();

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(App.getAppContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new GroupListAdapter(this, displayedGroups);
        recyclerView.setAdapter(adapter);
        return rootView;
    }

    @Override
    public void onMessageUpdate(int eventType, ChatMessage responseChatMessages) {

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onUserVisible() {
        Logger.debug("MEDIA_SHARE", "onvisibale grouplistFragment");
        // An empty query loads every active group, so the list is rebuilt on each visit.
        filterGroups("");

    }

    @Override
    protected void onUserInvisible() {

    }

    /**
     * The query is matched as a substring of the lowercased group name, while the query itself is
     * used as given. An empty or null query keeps all groups. Nothing happens before onCreateView
     * has created the lists.
     */
    public void filterGroups(String text) {
        if (filteredGroups != null) {
            if (filteredGroups.size() > 0) {
                filteredGroups.clear();
            }
            ArrayList<GroupInfo> groups = groupRepository.getActiveTags();

            if (TextUtils.isEmpty(text)) {
                for (int i = 0; i < groups.size(); i++) {
                    filteredGroups.add(groups.get(i));
                }
            } else {
                for (int j = 0; j < groups.size(); j++) {
                    if (groups.get(j).getName().toLowerCase().contains(text)) {
                        filteredGroups.add(groups.get(j));
                    }
                }
            }
            updateList();
        }
    }

    private void updateList() {
        // Cleared and then refilled in place, because the adapter holds this same list object.
        displayedGroups.clear();
        if (filteredGroups.size() > 0) {
            displayedGroups.addAll(filteredGroups);
        }
        // The redraw goes through runOnUiThread, which runs it at once on the UI thread and posts
        // it there otherwise.
        getActivity().runOnUiThread(new GroupListRefreshRunnable(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }
}
