/*
 * Caches the child views of one contact card row so that binding code does not look them up again
 * on each bind.
 */
package com.lantazo.ringlite;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lantazo.widgets.ProfileImageView;

public class ContactViewHolder extends RecyclerView.ViewHolder {

    public final TextView nameView;
    public final TextView idView;
    public final ProfileImageView profileImageView;
    public final View moreButton;
    public CardView cardView;
    /**
     * Holds the same view that super(itemView) stores, and hides the inherited itemView field with
     * it.
     */
    public final View itemView;

    public ContactViewHolder(View itemView) {
        super(itemView);

        nameView = (TextView) itemView.findViewById(R.id.name_tv);
        idView = (TextView) itemView.findViewById(R.id.id_tv);
        profileImageView = (ProfileImageView) itemView.findViewById(R.id.contacts_profileImageView);
        moreButton = itemView.findViewById(R.id.moreBtn);
        // The row's root view must be a CardView; any other root makes this cast throw
        // ClassCastException when the holder is built.
        cardView = (CardView) itemView;
        this.itemView = itemView;

    }
}
