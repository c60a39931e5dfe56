/*
 * Shows profiles in a RecyclerView, each with its name, avatar and a checkbox. The adapter keeps a
 * full list plus a visible list that BlockFilter narrows. Selection is stored on each Profile, so
 * a reused row gets its checked state back on bind. BlockCheckListener passes each toggle on to
 * the BlockActionListener.
 */
package com.lantazo.contacts;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import com.bumptech.glide.Glide;
import com.lantazo.model.Profile;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class BlockListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    /**
     * The full set of profiles that filtering starts from.
     */
    List<Profile> allItems;
    /**
     * The rows actually shown. BlockFilter replaces its contents.
     */
    public List<Profile> visibleItems;
    private BlockFilter filter;
    private LayoutInflater inflater;
    private BlockViewHolder cachedHolder = null;
    private Activity activity;
    BlockActionListener listener;
    public BlockListAdapter(Activity activity, List<Profile> items, BlockActionListener listener) {
        this.activity = activity;
        this.allItems = new ArrayList<Profile>();
        this.visibleItems = new ArrayList<Profile>();
        this.inflater = activity.getLayoutInflater();
        this.listener = listener;

        // Both lists start with every item, so the list first appears unfiltered.
        this.allItems.addAll(items);
        this.visibleItems.addAll(items);

        getFilter();
    }
    /**
     * Replaces both lists without notifying the RecyclerView, so the caller must refresh the view
     * afterwards.
     */
    public void updateItems(List<Profile> items){
        this.allItems.clear();
        this.visibleItems.clear();

        this.allItems.addAll(items);
        this.visibleItems.addAll(items);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View profileView = inflater.inflate(R.layout.block_list_item, parent, false);
        BlockViewHolder viewHolder = new BlockViewHolder(profileView);
        return viewHolder;
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BlockViewHolder viewHolder = (BlockViewHolder) holder;

        Profile cell = visibleItems.get(position);
        if (cell.getFirstName() != null) {
            viewHolder.nameView.setText(cell.getFirstName());
        } else {
            viewHolder.nameView.setText("");
        }

        //The listener ignores changes while the checkbox is disabled, so the restored state does not trigger it

        viewHolder.checkBox.setEnabled(false);
        if (cell.isSelected()) { //Restore checked state before applying listener to avoid callback
            viewHolder.checkBox.setChecked(true);
            viewHolder.rowLayout.setBackgroundResource(R.color.rng_gray_lite);
        } else {
            viewHolder.checkBox.setChecked(false);
            viewHolder.rowLayout.setBackgroundResource(R.color.rng_white);
        }
        // Turned back on only after the stored state is applied, so only later user taps reach the
        // listener.
        viewHolder.checkBox.setEnabled(true);
        // A new listener on each bind ties the reused checkbox to the Profile now at this
        // position.
        viewHolder.checkBox.setOnCheckedChangeListener(new BlockCheckListener(this, viewHolder, cell));

        ImageLoader.loadProfileImage(Glide.with(App.getAppContext()), viewHolder.avatarView, cell.getProfileThumbUrl(), cell.getFirstName(), cell.getProfileColor());
    }
    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift whenever filtering changes the visible list.
        return position;
    }

    @Override
    public int getItemCount() {
        if(visibleItems==null) visibleItems = new ArrayList<Profile>();
        return visibleItems.size();
    }
    @Override
    public Filter getFilter() {
        // Created once and reused, so every call returns the same filter.
        if (filter == null)
            filter = new BlockFilter(this);
        return filter;
    }
}
