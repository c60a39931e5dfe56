/*
 * Looks up the name, id, image and more-button views of one search result row once, so the adapter
 * can fill them on each bind.
 */
package com.lantazo.contacts2;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lantazo.ringlite.R;
import com.lantazo.widgets.ProfileImageView;

public class SearchResultViewHolder extends RecyclerView.ViewHolder {
	public final TextView nameView;
	public final TextView idView;
	public final ProfileImageView profileImageView;
	public final View moreButton;
	/**
	 * Hides the superclass field of the same name but holds the same root view passed to super.
	 */
	public final View itemView;

	public SearchResultViewHolder(View itemView) {
		super(itemView);
		nameView = (TextView) itemView.findViewById(R.id.name_tv);
		idView = (TextView) itemView.findViewById(R.id.id_tv);
		profileImageView = (ProfileImageView) itemView.findViewById(R.id.contacts_profileImageView);
		moreButton = itemView.findViewById(R.id.moreBtn);
		this.itemView = itemView;
	}

}
