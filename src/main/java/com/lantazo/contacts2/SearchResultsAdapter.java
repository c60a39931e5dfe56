/*
 * Binds a list of FeedItems to search result rows, showing each one's name, formatted id and
 * profile image, with a tap opening a profile dialog through SearchResultClickListener. The list
 * is held by reference, so the owner's changes show after it notifies the adapter.
 */
package com.lantazo.contacts2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.lantazo.contacts.db.UserSession;
import com.lantazo.model.FeedItem;
import com.lantazo.model.Profile;
import com.lantazo.ringlite.R;
import com.lantazo.util.ImageLoader;

import java.util.ArrayList;

public class SearchResultsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	ArrayList<FeedItem> items;
	Activity activity;

	public SearchResultsAdapter(ArrayList<FeedItem> items, Activity activity) {
		this.items = items;
		this.activity = activity;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_single_item, parent, false);

		return new SearchResultViewHolder(root);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder rootholder, @SuppressLint("RecyclerView") final int position) {
		SearchResultViewHolder holder = (SearchResultViewHolder) rootholder;

		Profile profile;
		// A profile already stored in UserSession wins over the copy in the search result, so the
		// row shows the stored data when it exists.
		if (UserSession.getInstance(holder.moreButton.getContext()).containsProfile(items.get(position).getProfile().getUserIdentity()) == false) {
			profile = items.get(position).getProfile();
		} else {
			profile = UserSession.getInstance(holder.moreButton.getContext())
					.getProfile(items.get(position).getProfile().getUserIdentity());
		}
		holder.nameView.setText(profile.getFirstName());
		holder.idView.setText(profile.getFormatedUId());
		ImageLoader.loadProfileImage(Glide.with(holder.profileImageView.getContext()), holder.profileImageView, profile.getProfileThumbUrl(), profile.getFirstName(), profile.getProfileColor());
		// The more button is hidden in every search row.
		holder.moreButton.setVisibility(View.GONE);

		// A new listener is made on each bind with the current position, which goes stale if items
		// move without a rebind; the @SuppressLint on position accepts that.
		holder.itemView.setOnClickListener(new SearchResultClickListener(this, position));

	}

	@Override
	public int getItemCount() {
		return items.size();
	}
}
