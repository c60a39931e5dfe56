/*
 * Binds the search screen's list of FeedItems to search result rows. For each row it prefers the
 * session's stored profile to the item's owner and fills in the name, formatted id and image. It
 * then sets up the row according to the static SearchActivity.searchType. Search rows show a
 * friendship icon and open the profile. Call and Chat rows hide the more button and start a call
 * or chat. The item list is kept as passed, not copied.
 */
package com.lantazo.ringlite;

import android.annotation.SuppressLint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lantazo.contacts.db.UserSession;
import com.lantazo.model.FeedItem;
import com.lantazo.model.Profile;
import com.lantazo.util.ImageLoader;
import com.lantazo.util.Logger;

import java.util.ArrayList;

public class SearchResultsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The click listeners read rows from this list by the bound position, so the list must still
     * hold that item when the row is tapped.
     */
    ArrayList<FeedItem> items;
    SearchActivity activity;

    public SearchResultsAdapter(ArrayList<FeedItem> items, SearchActivity activity) {
        this.items = items;
        this.activity = activity;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_single_item, parent, false);
        return new SearchItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // Holders are only ever created by onCreateViewHolder(), so this cast holds.
        SearchItemViewHolder viewHolder = (SearchItemViewHolder) holder;

        Profile profile;

        // A contact the session already holds is shown from its stored profile. Other rows use the
        // owner that came with the item, for example one built from a search reply.
        if (UserSession.getInstance(viewHolder.moreButton.getContext()).containsProfile(items.get(position).getOwner().getUserIdentity())) {
            profile = UserSession.getInstance(viewHolder.moreButton.getContext()).getProfile(items.get(position).getOwner().getUserIdentity());
        } else {
            profile = items.get(position).getOwner();
        }

        viewHolder.nameView.setText(profile.getTrimmedFirstName());
        viewHolder.idView.setText(profile.getFormatedUId());
        ImageLoader.loadProfileImage(Glide.with(SearchActivity.activeInstance), viewHolder.profileImageView, profile.getProfileCropUrl(), profile.getTrimmedFirstName(), profile.getProfileColor());

        switch (SearchActivity.searchType) {
            case Search:
                Logger.debug("SearchActivity", "Name-->" + profile.getTrimmedFirstName() + " frndShipStatus-->" + profile.getFriendShipStatus());
                // Non-contacts get the add-user icon. For contacts, friendship status 1, 2 and 3
                // choose the call, incoming-request and outgoing-request icons. Any other status
                // sets no icon and leaves the view's current one.
                if (!com.lantazo.contacts.db.UserSession.getInstance(viewHolder.moreButton.getContext()).containsProfile(profile.getUserIdentity())) {
                    ((ImageView) viewHolder.moreButton).setImageResource(R.drawable.add_user);
                } else if (profile.getFriendShipStatus() == 1) {
                    ((ImageView) viewHolder.moreButton).setImageResource(R.drawable.call_id_circle);
                } else if (profile.getFriendShipStatus() == 2) {
                    ((ImageView) viewHolder.moreButton).setImageResource(R.drawable.request_incoming);
                } else if (profile.getFriendShipStatus() == 3) {
                    ((ImageView) viewHolder.moreButton).setImageResource(R.drawable.request_outgoing);
                }

                viewHolder.itemView.setOnClickListener(new AddFriendClickListener(this, position));
                break;
            // Call and Chat hand the chosen profile, either the session copy or the owner, to
            // their listener. On tablets those listeners still open the item's owner by position.
            case Call:
                viewHolder.moreButton.setVisibility(View.GONE);
                viewHolder.itemView.setOnClickListener(new CallClickListener(this, profile, position));
                break;
            case Chat:
                viewHolder.moreButton.setVisibility(View.GONE);
                viewHolder.itemView.setOnClickListener(new ChatClickListener(this, profile, position));
                break;
        }


    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
