/*
 * Shows the recent chat logs as a pick list for forwarding. Each onStart reloads every log from
 * ChatSmsDatabase, sorts it with ContactNameComparator and drops some entries. It then either
 * fills chatLogRecycler through ForwardListAdapter or shows the empty layout. The payload to
 * forward arrives through setMessageSource, setContactSource or setFeedSource, which must run
 * before the first load because the adapter receives it only when it is created.
 */
package com.lantazo.messenger.recent;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantazo.contacts2.LazyLoadFragment;
import com.lantazo.messenger.chat2.ChatConstants;
import com.lantazo.messenger.chatlog.ChatItem;
import com.lantazo.messenger.chatlog.NoChatAdapter;
import com.lantazo.messenger.model.ChatMessage;
import com.lantazo.messenger.model.ConversationItem;
import com.lantazo.messenger.storage.ChatSmsDatabase;
import com.lantazo.model.ImageDTO;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.stickermarket.bottomswiper.SwipeRefreshLayoutBottom;
import com.lantazo.util.Logger;

import java.util.ArrayList;
import java.util.Collections;

public class ChatLogListFragment extends LazyLoadFragment implements View.OnClickListener {
    LinearLayout noDataLayout;
    TextView emptyText;
    LinearLayoutManager layoutManager;
    ForwardListAdapter chatLogAdapter = null;
    NoChatAdapter pendingAdapter = null;
    boolean isLoading = false;
    boolean isVisible = false;
    ImageDTO selectionListener;
    private ChatMessage groupSelectionListener;
    ConversationItem memberSelectionListener;
    RecyclerView chatLogRecycler;
    RecyclerView emptyRecycler;
    private ArrayList<ChatItem> chatLogs;
    private int selectionMode = 0;

    /**
     * Stores a feed item for stateTwo mode. It reaches the adapter only if no contact item is also
     * set.
     */
    public void setFeedSource(int selectionModeType, ImageDTO mediaDto) {
        this.selectionMode = selectionModeType;
        this.selectionListener = mediaDto;
    }

    /**
     * Contact item for stateTwo mode; updateAdapter prefers it over a feed item.
     */
    public void setContactSource(int selectionModeType, ConversationItem mediaDto) {
        this.selectionMode = selectionModeType;
        this.memberSelectionListener = mediaDto;
    }

    @Override
    protected void onUserVisible() {
    }

    @Override
    protected void onUserInvisible() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.chat_log_layout, container, false);
        bindViews(rootView);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Loading here rather than in onCreateView refreshes the list each time the fragment
        // starts again, reusing the adapter if one exists.
        loadChatLogs();
    }

    private void bindViews(View view) {
        noDataLayout = (LinearLayout) view.findViewById(R.id.noDataYet);
        emptyText = (TextView) view.findViewById(R.id.noChatYetTxt);
        noDataLayout.setOnClickListener(this);
        chatLogRecycler = (RecyclerView) view.findViewById(R.id.chat_log_recy_view);
        emptyRecycler = (RecyclerView) view.findViewById(R.id.no_chat_recycleview);
        layoutManager = new LinearLayoutManager(getActivity());
        SwipeRefreshLayoutBottom swipeRefreshLayout = (SwipeRefreshLayoutBottom) view.findViewById(R.id.swipeRefreshLayout);
        // Pull to refresh is turned off, so reloads happen only through onStart.
        swipeRefreshLayout.setEnabled(false);
    }

    /**
     * Message payload for stateOne mode; updateAdapter forwards it only when it is non-null.
     */
    public void setMessageSource(int selectionModeType, ChatMessage mediaDto) {
        this.selectionMode = selectionModeType;
        this.groupSelectionListener = mediaDto;
        Logger.debug("SINGLE_FRIEND_MESSSAGE_TYPE", selectionModeType + "      " + mediaDto + "    " + chatLogAdapter);
    }

    private void loadChatLogs() {
        try {
            // A fresh list on each call, so entries from the previous load never pile up.
            chatLogs = new ArrayList<>();
            chatLogs.addAll(ChatSmsDatabase.getInstance().getAllChatLogs());

            Logger.debug("RecentChatLogListFragment", "logListDataHeader  =" + chatLogs.size());
            Collections.sort(chatLogs, new ContactNameComparator(this));

            for (int i = 0; i < chatLogs.size(); i++) {
                // Entries whose unread count is exactly 23 are removed after sorting, so the
                // others keep their sorted order.
                if (chatLogs.get(i).getUnreadCount() == 23) {
                    chatLogs.remove(i);
                    // the next entry now sits at this index
                    i--;
                }
            }
            if (chatLogs.size() > 0) {
                noDataLayout.setVisibility(View.GONE);
                chatLogRecycler.setVisibility(View.VISIBLE);
                chatLogRecycler.setLayoutManager(layoutManager);
                updateAdapter();

            } else {
                chatLogRecycler.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
                // The empty branch only sets a three-column grid layout manager and the empty
                // text; emptyRecycler gets no adapter here.
                emptyRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 3));
                emptyRecycler.setHasFixedSize(true);
                emptyText.setText(App.getAppContext().getResources().getString(R.string.no_chat_log_without_text));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.debug("RecentChatLogListFragment", "fetchChatHistoryList  =" + e.toString());
        }

    }

    private void updateAdapter() {

        // On the reuse path only the items are replaced and the whole list is redrawn, so a
        // payload set after the first load is not passed on.
        if (chatLogAdapter != null) {
            chatLogAdapter.setItems(chatLogs);
            chatLogAdapter.notifyDataSetChanged();
        } else {
            chatLogAdapter = new ForwardListAdapter(getActivity());
            // stateOne needs a message payload, and in stateTwo a contact item is chosen before a
            // feed item. Any other mode, or a missing payload, leaves the adapter without a
            // source.
            if (selectionMode == ChatConstants.stateOne && groupSelectionListener != null) {
                chatLogAdapter.setMessageSource(selectionMode, groupSelectionListener);
            } else if (selectionMode == ChatConstants.stateTwo) {
                if (memberSelectionListener != null) {
                    chatLogAdapter.setContactSource(selectionMode, memberSelectionListener);
                } else if (selectionListener != null) {
                    chatLogAdapter.setFeedSource(selectionMode, selectionListener);
                }
            }
            chatLogAdapter.setItems(chatLogs);
            chatLogRecycler.setAdapter(chatLogAdapter);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // No view ids are handled, so taps on the empty layout do nothing.
        switch (v.getId()) {
        }
    }
}
