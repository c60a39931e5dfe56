/*
 * Caches the name, id, profile image and more-button views of one search result row, so
 * SearchResultsAdapter can bind the row without looking them up again.
 */
package com.lantazo.ringlite;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lantazo.widgets.ProfileImageView;

public class SearchItemViewHolder extends RecyclerView.ViewHolder {

    public final TextView nameView;
    public final TextView idView;
    public final ProfileImageView profileImageView;
    public final View moreButton;
    public final View itemView;

    public SearchItemViewHolder(View itemView) {
        super(itemView);


        nameView = (TextView) itemView.findViewById(R.id.name_tv);
        idView = (TextView) itemView.findViewById(R.id.id_tv);
        profileImageView = (ProfileImageView) itemView.findViewById(R.id.contacts_profileImageView);
        moreButton = itemView.findViewById(R.id.moreBtn);
        // Holds the same view that super(itemView) stores, and hides the inherited itemView field
        // with it.
        this.itemView = itemView;
    }
}
