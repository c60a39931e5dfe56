/*
 * Lists FeedItem entries in a RecyclerView, showing disabled items as section headers and enabled
 * items as contact rows. For a contact row, a Profile cached in UserSession takes the place of the
 * item's own profile. The row then gets a friendship icon, and its more button opens a profile
 * dialog through ContactClickListener.
 */
package com.lantazo.contacts;

import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lantazo.contacts.db.UserSession;
import com.lantazo.model.FeedItem;
import com.lantazo.model.Profile;
import com.lantazo.ringlite.R;
import com.lantazo.util.ImageLoader;

import java.util.ArrayList;

/**
 * Adapter for recycler view representing feed items.
 * 
 */
public class ContactsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    int selectedPosition = -1;
    
    //Visible items in list, including headers, may have different count than contacts. Contacts do not include headers that separate items by some category.
    ArrayList<FeedItem> items;
    /**
     * ContactClickListener reads this to get the fragment manager and the activity for the dialog.
     */
    Fragment fragment;
    
    /**
     * Keeps the caller's list reference, so later changes to that list show up after a notify.
     */
    public ContactsAdapter(Fragment fragment, ArrayList<FeedItem> items) {
        this.items = items;
        this.fragment = fragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder viewHolder;

		// Type 0 is a header. Type 1 and any other value fall through to a contact row.
		switch (viewType){
			case 0:
				View header = inflater.inflate(R.layout.contacts_header, parent, false);
				viewHolder = new HeaderViewHolder(header);
				break;
				
			case 1:
			default:
				View profileView = inflater.inflate(R.layout.search_single_item, parent, false);
			    viewHolder = new ContactViewHolder(profileView);
			break;
		}

        return viewHolder;
    }

    @SuppressLint("RecyclerView") @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
    	
    	switch (viewHolder.getItemViewType()) {
		case 0:
			HeaderViewHolder headerViewHolder = (HeaderViewHolder)viewHolder;
			headerViewHolder.titleView.setText(items.get(position).getText());
			break;
		case 1:
			
			final ContactViewHolder holder = (ContactViewHolder) viewHolder;

			Profile profile;
			
			// When UserSession holds a profile under the same user table id, the row shows that
			// one instead of the item's.
			if(UserSession.getInstance(holder.moreButton.getContext()).containsProfile(items.get(position).getProfile().getUserTableId())){
				profile = UserSession.getInstance(holder.moreButton.getContext()).getProfile(items.get(position).getProfile().getUserTableId());
			}else{
				profile = items.get(position).getProfile();
			}
			
			// Statuses 0 to 3 each pick an icon. Any other status leaves whatever icon the reused
			// holder already had.
			if(profile.getFriendShipStatus() == 0){
				((ImageView)holder.moreButton).setImageResource(R.drawable.add_user);
			}else if(profile.getFriendShipStatus() == 1){
				((ImageView)holder.moreButton).setImageResource(R.drawable.call_id_circle);
			}else if(profile.getFriendShipStatus() == 2){
				((ImageView)holder.moreButton).setImageResource(R.drawable.request_incoming);
			}else if(profile.getFriendShipStatus() == 3){
				((ImageView)holder.moreButton).setImageResource(R.drawable.request_outgoing);
			}
			
			holder.nameView.setText(profile.getFirstName());
			holder.idView.setText(profile.getUserIdentity());
			
			ImageLoader.loadProfileImage(Glide.with(holder.avatarView.getContext()), holder.avatarView, profile.getProfileThumbUrl(), profile.getFirstName(), profile.getProfileColor());
			
			// A new listener on each bind, holding this position. ContactClickListener subtracts
			// the headers above it, so position 5 with two headers above opens the dialog at index
			// 3.
			holder.moreButton.setOnClickListener(new ContactClickListener(this, position));			
		
			break;
		default:
			break;
		}
        
    }


    @Override
    public int getItemCount() {
        // The count includes the header items.
        return items.size();
    }
    
    @Override
    public int getItemViewType(int position) {
    	// Enabled items are contact rows (1). Disabled ones are headers (0).
    	return items.get(position).isEnabled()?1:0;
    }

}
