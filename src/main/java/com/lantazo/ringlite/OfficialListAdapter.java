/*
 * Binds a list of feed items to RecyclerView rows, showing each item's owner profile. Every row
 * uses the search_single_item layout through ContactViewHolder. Binding sets the name, hides the
 * id view, loads the profile image with Glide through ImageLoader, swaps the more button's icon,
 * and attaches an OfficialListItemClickListener that opens a chat with that profile.
 */
package com.lantazo.ringlite;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lantazo.model.FeedItem;
import com.lantazo.model.Profile;
import com.lantazo.util.ImageLoader;

import java.util.ArrayList;

public class OfficialListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference, not copied, so getItemCount reads the current size of the caller's list.
     */
    private ArrayList<FeedItem> items;
    /**
     * Package-visible so OfficialListItemClickListener can start the chat from it; it is also the
     * Glide context.
     */
    Activity activity;

    public OfficialListAdapter(ArrayList<FeedItem> items, Activity activity) {
        this.items = items;
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_single_item, parent, false);
        return new ContactViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // The cast holds because onCreateViewHolder only ever returns ContactViewHolder.
        ContactViewHolder contactHolder = (ContactViewHolder) holder;

        Profile profile = items.get(position).getOwner();


        contactHolder.nameView.setText(profile.getTrimmedFirstName());
        contactHolder.idView.setVisibility(View.GONE);
        ImageLoader.loadProfileImage(Glide.with(activity), contactHolder.profileImageView, profile.getProfileCropUrl(), profile.getTrimmedFirstName(), profile.getProfileColor());
        ((ImageView) contactHolder.moreButton).setImageResource(R.drawable.r_chat_bg);
        contactHolder.cardView.setOnClickListener(new OfficialListItemClickListener(this, profile));
    }


    @Override
    public int getItemCount() {
        return items.size();
    }
}
