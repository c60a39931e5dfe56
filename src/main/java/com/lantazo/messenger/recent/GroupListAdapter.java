/*
 * Binds group rows for the forward picker and keeps the activity's multi-select bar in step with
 * them. The items list is the fragment's own displayedGroups, so the fragment edits it and then
 * calls notifyDataSetChanged. Each bind reads the member count from GroupChatDao and attaches a
 * GroupItemClickListener. On a toggle that listener calls updateSelection, which adds or removes
 * the group in ChatForwardActivity's selected chats and redraws the names and the send bar.
 */
package com.lantazo.messenger.recent;

import android.support.v7.widget.RecyclerView;
import android.support.v4.content.ContextCompat;
import com.bumptech.glide.Glide;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lantazo.messenger.SingleChat.ChatInfo;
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
    private GroupChatDao groupManager;
    final GroupListFragment fragment;

    /**
     * The list is kept by reference, so the fragment's later changes show up after a notify.
     */
    public GroupListAdapter(GroupListFragment fragment, ArrayList items) {
        this.fragment = fragment;
        this.items = items;
        this.groupManager = new GroupChatDao();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_single_item, parent, false);
        return new GroupListViewHolder(this, view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GroupListViewHolder viewHolder = (GroupListViewHolder) holder;
        GroupInfo group = items.get(position);
        // A muted group is drawn as selected, with the highlight colour and a visible check mark.
        // Other rows reset both because holders are recycled.
        if (group.isMuted()) {
            viewHolder.itemView.setBackgroundColor(ContextCompat.getColor(App.getAppContext(), R.color.log_selected_color));
            viewHolder.checkBox.setVisibility(View.VISIBLE);
        } else {
            viewHolder.itemView.setBackgroundColor(ContextCompat.getColor(App.getAppContext(), R.color.transparent));
            viewHolder.checkBox.setVisibility(View.GONE);
        }
        viewHolder.nameText.setText(group.getName());
        // Counted from the database on every bind and passed to the click listener, which uses it
        // for the minimum-member check.
        long count = groupManager.countMembers(group.getGroupId());
        viewHolder.idText.setText(count + " " + App.getAppContext().getString(R.string.members));
        ImageLoader.loadProfileImage(Glide.with(GroupListFragment.activity),
                viewHolder.profileImage,
                MediaUrls.getFallbackCdnUrl() + group.getCover(),
                group.getName(),
                Profile.colorForId(group.getGroupId(), ""));
        // The bound position is captured in the listener and used later for notifyItemChanged.
        viewHolder.itemView.setOnClickListener(new GroupItemClickListener(this, group, count, position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Call after flipping the group's muted flag. Muted adds a ChatInfo whose timestamp holds the
     * group id, and unmuted removes the entry with that id. The label is built by prepending, so
     * chats A and B plus a new C read "C, B, A".
     */
    public void updateSelection(GroupInfo groupIn) {
        ArrayList<ChatInfo> chatInfoList = ((ChatForwardActivity) GroupListFragment.activity).getSelectedChats();
        String nameStr = "";
        LinearLayout sendBar = ((ChatForwardActivity) GroupListFragment.activity).sendBar;
        if (sendBar.getVisibility() == View.GONE) {
            sendBar.setVisibility(View.VISIBLE);
        }
        if (groupIn.isMuted()) {
            ChatInfo chatInfo = new ChatInfo();
            chatInfo.setTimestamp(groupIn.getGroupId());
            chatInfo.setCount(21);
            // A null or empty name falls back to the group_list string.
            chatInfo.setName(groupIn.getName() != null && !groupIn.getName().equals("") ? groupIn.getName() : App.getAppContext().getResources().getString(R.string.group_list));
            chatInfoList.add(chatInfo);
            for (ChatInfo ci : chatInfoList) {
                if (nameStr.length() > 0) {
                    nameStr = ci.getName() + ", " + nameStr;
                } else {
                    nameStr = ci.getName();
                }
            }

        } else {
            ChatInfo removable = null;
            for (ChatInfo ci : chatInfoList) {
                if (ci.getTimestamp() != groupIn.getGroupId()) {
                    if (nameStr.length() > 0) {
                        nameStr = ci.getName() + ", " + nameStr;
                    } else {
                        nameStr = ci.getName();
                    }
                } else {
                    removable = ci;
                }
            }
            chatInfoList.remove(removable);
        }
        ((ChatForwardActivity) GroupListFragment.activity).selectedNames.setText(nameStr.trim());
        // The bar slides out when the last chat is removed and back in when the count reaches one.
        // Larger counts leave it where it is.
        int size = chatInfoList.size();
        if (size == 0) {
            sendBar.animate().translationY(sendBar.getHeight());
        } else if (size == 1) {
            sendBar.animate().translationY(0);
        }
    }
}
