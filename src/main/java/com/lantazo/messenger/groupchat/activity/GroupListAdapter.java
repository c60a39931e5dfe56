/*
 * Recycler adapter that shows each group as a search-style row with its name, a member count read
 * from local storage and its cover image, and a tap opens the group. The list passed in is held as
 * is, so edits to it show after notifyDataSetChanged.
 */
package com.lantazo.messenger.groupchat.activity;

import android.support.v7.widget.RecyclerView;
import com.bumptech.glide.Glide;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantazo.messenger.chat2.MediaUrls;
import com.lantazo.messenger.groupchat.data.GroupChatDao;
import com.lantazo.messenger.groupchat.model.GroupInfo;
import com.lantazo.model.Profile;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.util.ImageLoader;

import java.util.ArrayList;

public class GroupListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<GroupInfo> items;
    private GroupChatDao groupHelper;

    public GroupListAdapter(ArrayList<GroupInfo> items) {
        this.items = items;
        groupHelper = new GroupChatDao();

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_single_item, parent, false);
        return new GroupListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GroupListViewHolder innerHolder = (GroupListViewHolder) holder;
        GroupInfo g = items.get(position);
        innerHolder.nameView.setText(g.getName());
        // Counted through the DAO on every bind, so scrolling reads storage once per row shown.
        long count = groupHelper.countMembers(g.getGroupId());
        // A count of 1 or 0 shows the no-members text, while 3 shows "3 " followed by the members
        // string.
        if (count > 1) {
            innerHolder.idView.setText(count + " " + App.getContext().getString(R.string.members));
        } else {
            innerHolder.idView.setText(App.getContext().getString(R.string.no_memberavailable));
        }

        // The cover path is appended to the fallback CDN base URL, and the name and a colour
        // derived from the group id are passed along with it.
        ImageLoader.loadProfileImage(Glide.with(App.getContext()), innerHolder.avatarView,
                MediaUrls.getFallbackCdnUrl() + g.getCover(), g.getName(), Profile.colorForId(g.getGroupId(), ""));
        innerHolder.moreView.setVisibility(View.GONE);
        innerHolder.rootView.setOnClickListener(new GroupListJoinClickListener(this, g));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
