/*
 * RecyclerView adapter that shows friend search results and tracks which friends are picked for
 * forwarding. Its item list is the fragment's filteredList, so the contents change outside the
 * adapter and it learns of that through notifyDataSetChanged. Each bound row gets a
 * FriendItemClickListener, which on a pick calls updateSelection; that method edits the activity's
 * selected-chat list and refreshes the send bar's names and position.
 */
package com.lantazo.messenger.recent;

import android.support.v7.widget.RecyclerView;
import android.support.v4.content.ContextCompat;
import com.bumptech.glide.Glide;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lantazo.contacts.db.UserSession;
import com.lantazo.messenger.SingleChat.ChatInfo;
import com.lantazo.messenger.chat2.MediaHelper;
import com.lantazo.model.FeedItem;
import com.lantazo.model.Profile;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.util.ImageLoader;

import java.util.ArrayList;

public class SearchFriendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    final SearchFragment fragment;
    private Activity activity;
    private ArrayList<FeedItem> items;

    public SearchFriendAdapter(SearchFragment fragment, ArrayList items, Activity activity) {
        this.fragment = fragment;
        this.items = items;
        this.activity = activity;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder viewHolder;
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_friend_item, parent, false);
        viewHolder = new ChatLogViewHolder(this, view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, @SuppressLint("RecyclerView") final int position) {
        ChatLogViewHolder chatLogViewHolder = (ChatLogViewHolder) viewHolder;
        Profile profile;
        // Prefers the session's stored profile for the owner id and falls back to the profile held
        // in the item.
        if (UserSession.getInstance(App.getAppContext()).containsProfile(items.get(position).getOwner().getUserTableId())) {
            profile = UserSession.getInstance(App.getAppContext()).getProfile(items.get(position).getOwner().getUserTableId());
        } else {
            profile = items.get(position).getOwner();
        }
        FeedItem item = items.get(position);
        // Checked rows get the selected background and a visible check mark; others are reset,
        // which matters because a recycled holder keeps the previous row's look.
        if (item.isChecked()) {
            chatLogViewHolder.itemView.setBackgroundColor(ContextCompat.getColor(App.getAppContext(), R.color.log_selected_color));
            chatLogViewHolder.checkBox.setVisibility(View.VISIBLE);
        } else {
            chatLogViewHolder.itemView.setBackgroundColor(ContextCompat.getColor(App.getAppContext(), R.color.transparent));
            chatLogViewHolder.checkBox.setVisibility(View.GONE);
        }
        chatLogViewHolder.nameText.setText(profile.getTrimmedFirstName());
        chatLogViewHolder.idText.setText(profile.getFormatedUId());
        // A new listener per bind captures this position and profile, so rows must be rebound
        // after the list changes.
        chatLogViewHolder.itemView.setOnClickListener(new FriendItemClickListener(SearchFriendAdapter.this, profile, item, position));
        ImageLoader.loadProfileImage(Glide.with(App.getAppContext()), chatLogViewHolder.profileImage, profile.getProfileCropUrl(), profile.getTrimmedFirstName(), profile.getProfileColor());
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    public void updateSelection(FeedItem item) {
        ArrayList<ChatInfo> selected = ((ChatForwardActivity) fragment.activity).getSelectedChats();
        LinearLayout sendBar = ((ChatForwardActivity) fragment.activity).sendBar;
        // The bar is shown on any selection change, before its position is adjusted below.
        if (sendBar.getVisibility() == View.GONE)
            sendBar.setVisibility(View.VISIBLE);
        Profile profile = item.getOwner();
        String names = "";
        if (item.isChecked()) {
            ChatInfo chatInfo = new ChatInfo();
            // The user table id is stored in the timestamp field, which is also the key for
            // removal and the display-name lookup.
            chatInfo.setTimestamp(profile.getUserTableId());
            chatInfo.setCount(20);
            chatInfo.setName(MediaHelper.getDisplayName(chatInfo.getTimestamp()));
            selected.add(chatInfo);
            // Names are prepended, so they end up newest first: with A selected, adding B gives
            // "B, A".
            for (ChatInfo info : selected) {
                names = (names.length() > 0) ? info.getName() + ", " + names
                        : info.getName();
            }
        } else {
            ChatInfo remove = null;
            // Collects the other names and remembers the matching entry; removal waits until after
            // the loop so the list is not changed while it is being iterated.
            for (ChatInfo info : selected) {
                if (info.getTimestamp() != profile.getUserTableId()) {
                    names = (names.length() > 0) ? (info.getName() + ", " + names)
                            : info.getName();
                } else {
                    remove = info;
                }
            }
            selected.remove(remove);
        }
        ((ChatForwardActivity) fragment.activity).selectedNames.setText(names.trim());
        int count = selected.size();
        // No selections slides the bar down by its own height; the first selection slides it back
        // to 0; larger counts leave it where it is.
        if (count == 0) {
            sendBar.animate().translationY(sendBar.getHeight());
        } else if (count == 1) {
            sendBar.animate().translationY(0);
        }
    }
}
