/*
 * RecyclerView adapter for the list shown when there are no chats: it shows contacts as rows, and
 * the last position becomes a row that opens search. getItemViewType marks the last position as
 * type 2 and every other position as type 1. onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills a contact row and attaches ChatItemClickListener, or attaches
 * OpenSearchClickListener to the search row. The activity is kept so both listeners can use it to
 * start screens.
 */
package com.lantazo.messenger.chatlog;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.util.ImageLoader;
import com.lantazo.util.Logger;

import java.util.ArrayList;

public class NoChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Because the last position is drawn as the search row, the contact held in the last entry of
     * this list is never bound.
     */
    ArrayList<ContactItem> items = new ArrayList<>();

    Activity activity;
    public NoChatAdapter(Activity activity) {

        this.activity = activity;
    }

    /**
     * Only swaps the list reference; the RecyclerView redraws once the adapter is told that its
     * data has changed.
     */
    public void setItems(ArrayList<ContactItem> items) {
        this.items = items;
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only view types 1 and 2 get a holder here, matching the two values returned by
        // getItemViewType.
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case 1:
                viewHolder = new NoChatViewHolder(inflater.inflate(R.layout.no_chat_layout, parent, false));
                break;
            case 2:
                viewHolder = new NoChatMoreViewHolder(inflater.inflate(R.layout.no_chat_with_more, parent, false));
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The holder's view type decides which cast is done, so a type-1 holder is always a
        // NoChatViewHolder.
        final int itemViewType = holder.getItemViewType();
        switch (itemViewType) {
            case 1:
                final NoChatViewHolder noChatViewHolder = (NoChatViewHolder) holder;
                final ContactItem item = items.get(position);
                final long friendId = item.getFriendId();
                final String imagePath = item.getImagePath();
                final String name = item.getName();
                final int profileColor = item.getProfileColor();
                Logger.debug("CHAT_LOG", "friendId:"+friendId+"name:"+name+":imagePath:"+imagePath+"profileColor:"+profileColor);
                noChatViewHolder.name.setText(name);
                ImageLoader.loadProfileImage(Glide.with(App.getAppContext()), noChatViewHolder.image, imagePath, name, profileColor);
                // A new listener is created on each bind, so a recycled row always carries the
                // friend id and name of the item it now shows.
                noChatViewHolder.itemView.setOnClickListener(new ChatItemClickListener(this, friendId, name));
                break;
            case 2:
                final NoChatMoreViewHolder noChatMoreViewHolder = (NoChatMoreViewHolder) holder;
                noChatMoreViewHolder.itemView.setOnClickListener(new OpenSearchClickListener(this));
                break;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * With 4 items, positions 0 to 2 return 1 and position 3 returns 2; with a single item,
     * position 0 is the search row.
     */
    @Override
    public int getItemViewType(int position) {
        Logger.debug("CHAT_LOG", "position:"+position+":getItemCount():"+getItemCount());
        // the last row is the entry that opens the search screen
        if (position == getItemCount() - 1){
            return 2;
        }

        return 1;
    }
}
