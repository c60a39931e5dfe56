/*
 * Supplies a RecyclerView with one thumbnail cell per file path in imagePaths. Each bind decides
 * the cell's selected look from the activity's selectedPaths, loads the file through Glide, and
 * attaches a fresh ImageClickListener that holds the cell's position and holder. The adapter, the
 * listener and the activity share imagePaths and the activity's selection fields directly.
 */
package com.lantazo.messenger.multimedia;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.util.Logger;

import java.util.ArrayList;

class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    ArrayList<String> imagePaths = new ArrayList<>();
    private Context context;
    final CustomImageGalleryActivity activity;


    /**
     * The given list reference replaces the default empty list, so later changes the caller makes
     * to that list show up in getItemCount and in binding.
     */
    public ImageAdapter(CustomImageGalleryActivity customImageGalleryActivity, Context context, ArrayList arrayList) {
        this.activity = customImageGalleryActivity;
        Logger.debug("CustomImageGalleryActivity", "ImageAdapter constructor");
        this.context = context;
        this.imagePaths = arrayList;
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup viewGroup, final int i) {
        Logger.debug("CustomImageGalleryActivity", "onCreateViewHolder");
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.custom_image_gallery_item, viewGroup, false);
        ImageViewHolder viewHolder = new ImageViewHolder(this,view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
        viewHolder.getItemViewType();
        final ImageViewHolder holder = (ImageViewHolder) viewHolder;
        // The image view's id becomes the position, and ImageClickListener compares view ids
        // against this to tell which child was tapped.
        holder.image.setId(i);

        // Holders are recycled, so the selected look is worked out again on every bind from the
        // shared selection list; the checkbox stays invisible either way, and only selectedMark
        // and fakeView show the state.
        if (activity.selectedPaths.contains(imagePaths.get(i))) {
            holder.checkBox.setChecked(true);
            holder.checkBox.setVisibility(View.INVISIBLE);
            holder.selectedMark.setVisibility(View.VISIBLE);
            holder.fakeView.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setChecked(false);
            holder.checkBox.setVisibility(View.INVISIBLE);
            holder.selectedMark.setVisibility(View.INVISIBLE);
            holder.fakeView.setVisibility(View.GONE);
        }
        String url = "file://" + imagePaths.get(i);
        Logger.debug("CustomImageGalleryActivity", "Url:" + url);

        try {
            // thumbnail(0.5f) shows a half-size preview first, and DiskCacheStrategy.NONE keeps
            // these local files out of Glide's disk cache; running out of memory here closes the
            // whole gallery activity.
            Glide.with(App.getAppContext())
                    .load(url)
                    .thumbnail(0.5f)
                    .diskCacheStrategy(DiskCacheStrategy.NONE).into(holder.image);
        } catch (OutOfMemoryError o) {
            activity.finish();
        } catch (Exception e) {
            Logger.debug("CustomImageGalleryActivity", e.toString());
        }
        // One listener serves all three child views, and it separates them by view id when
        // clicked.
        ImageClickListener clickListener = new ImageClickListener(this, i, holder);
        holder.image.setOnClickListener(clickListener);
        holder.selectedMark.setOnClickListener(clickListener);
        holder.checkBox.setOnClickListener(clickListener);
    }
    /**
     * Item ids are just positions, so they change when the path list is reordered.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemCount() {
        return imagePaths.size();
    }
}
