/*
 * Shows blocked users, one row per ChatItem, each with a name, a profile image and an unblock
 * button. setItems copies the given list into the adapter's own list and switches the owning
 * fragment's RecyclerView and emptyView, so onCreateView must have run first. Binding takes the
 * image and color from the stored profile. Without a profile it falls back to the item's text and
 * a color derived from the thread id.
 */
package com.lantazo.contacts2;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.lantazo.contacts.db.UserSession;
import com.lantazo.messenger.chat2.ChatItem;
import com.lantazo.model.Profile;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class BlockListAdapter extends RecyclerView.Adapter {

    private Activity activity;
    final BlockContactFragment fragment;

    private List<ChatItem> items;

    private UserSession contactStore;

    public BlockListAdapter(BlockContactFragment fragment, Activity c) {
        this.fragment = fragment;
        this.activity = c;
        items = new ArrayList<ChatItem>();
        contactStore = UserSession.getInstance(c);
    }

    public void setItems(List<ChatItem> items) {
        // Copies rather than keeps the list, so clearing blockedItems later leaves the rows on
        // screen until the next setItems.
        this.items.clear();
        this.items.addAll(items);

        // For an empty list the RecyclerView is hidden instead of notified, so its old rows are
        // not seen.
        if (items.size() == 0) {
            fragment.blockRecyclerView.setVisibility(View.GONE);
            fragment.emptyView.setVisibility(View.VISIBLE);
        } else {
            fragment.emptyView.setVisibility(View.GONE);
            fragment.blockRecyclerView.setVisibility(View.VISIBLE);
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // create a new view
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.block_list_item, parent, false);

        BlockListViewHolder viewHolder = new BlockListViewHolder(this, view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        BlockListViewHolder holder = (BlockListViewHolder) viewHolder;
        ChatItem item = items.get(position);
        String s = item.getTitle();
        holder.nameText.setText(s);

        Profile profile = contactStore.getProfile(item.getThreadId());
        String imageUrl;
        int color;
        if (profile != null) {
            imageUrl = profile.getProfileCropUrl();
            color = profile.getProfileColor();
        } else {
            imageUrl = item.getText();
            color = Profile.getDefaultColor(item.getThreadId(), null);
        }
        ImageLoader.loadProfileImage(Glide.with(App.getAppContext()), holder.profileImage, imageUrl, s, color);
        // The tag carries the item bound now; the click listener reads it back from the button
        // when clicked.
        holder.unblockButton.setTag(item);
        holder.unblockButton.setOnClickListener(new UnblockClickListener(this, holder));

    }


    @Override
    public long getItemId(int i) {
        //Return the position as itemID
        return i;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
