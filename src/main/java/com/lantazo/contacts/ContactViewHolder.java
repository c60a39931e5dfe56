/*
 * Caches the views of a search_single_item row for ContactsAdapter. These are the name, the
 * identity text and the avatar, plus the more button. The adapter sets that button's icon from the
 * friendship status and makes it open a profile dialog.
 */
package com.lantazo.contacts;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lantazo.ringlite.R;
import com.lantazo.widgets.ProfileImageView;

/**
 * View holder class for recycler view.
 * 
 */
public class ContactViewHolder extends RecyclerView.ViewHolder {
	
	public final View nameLayout;
	public final TextView nameView;
	public final View moreButtonsLayout;
	public final View moreButton;
	public final ProfileImageView avatarView;
    public final TextView idView;
    public boolean selected = false;
    

    
    public ContactViewHolder(View root) {
        super(root);
        nameView = (TextView) root.findViewById(R.id.name_tv);
        idView = (TextView) root.findViewById(R.id.id_tv);
        avatarView = (ProfileImageView) root.findViewById(R.id.contacts_profileImageView);
        
        nameLayout = root.findViewById(R.id.nameView);
        moreButtonsLayout = root.findViewById(R.id.moreBtnsView);
        // ContactsAdapter casts this view to ImageView to set its icon, so the layout must supply
        // an ImageView here.
        moreButton = root.findViewById(R.id.moreBtn);
    }
}
