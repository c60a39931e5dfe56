package com.lantazo.messenger.multimedia;

import android.content.Context;
import android.support.v7.widget.em;
import android.support.v7.widget.fm;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.a.a.i_2;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.util.Logger;

import java.util.ArrayList;

/**
 * One grid cell per entry of imagePaths. Whether a cell looks selected depends only on
 * activity.selectedPaths, so selection survives rebinding.
 */
class ImageAdapter extends em<fm> {
    ArrayList<String> imagePaths = new ArrayList<>();
    private Context context;
    final CustomImageGalleryActivity activity;


    public ImageAdapter(CustomImageGalleryActivity customImageGalleryActivity, Context context, ArrayList arrayList) {
        this.activity = customImageGalleryActivity;
        Logger.info("CustomImageGalleryActivity", "ImageAdapter constructor");
        this.context = context;
        // Keeps the caller's list itself rather than a copy, so changes made through either
        // reference show up here.
        this.imagePaths = arrayList;
    }

    @Override
    public ImageViewHolder b(ViewGroup viewGroup, final int i) {
        Logger.info("CustomImageGalleryActivity", "onCreateViewHolder");
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.custom_image_gallery_item, viewGroup, false);
        ImageViewHolder viewHolder = new ImageViewHolder(this,view);
        return viewHolder;
    }

    @Override
    public void a(fm viewHolder, final int i) {
        viewHolder.i();
        final ImageViewHolder holder = (ImageViewHolder) viewHolder;
        // The image's id is replaced by the position. ImageClickListener decides which child was
        // tapped by comparing view ids.
        holder.image.setId(i);

        // Both branches set all four views, so nothing from an earlier bind remains. The checkbox
        // stays invisible either way; selection shows only through selectedMark and fakeView.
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

        // An OutOfMemoryError closes the whole gallery. Any other failure is only logged and
        // leaves the cell without its image.
        try {
            i_2.b(App.getAppContext())
                    .a(url)
                    .a(0.5f)
                    .a(com.a.a.d.b.e.NONE).a(holder.image);
        } catch (OutOfMemoryError o) {
            activity.finish();
        } catch (Exception e) {
            Logger.info("CustomImageGalleryActivity", e.toString());
        }
        ImageClickListener clickListener = new ImageClickListener(this, i, holder);
        holder.image.setOnClickListener(clickListener);
        holder.selectedMark.setOnClickListener(clickListener);
        holder.checkBox.setOnClickListener(clickListener);
    }
    @Override
    public long a_(int i) {
        return i;
    }

    @Override
    public int a() {
        return imagePaths.size();
    }
}
