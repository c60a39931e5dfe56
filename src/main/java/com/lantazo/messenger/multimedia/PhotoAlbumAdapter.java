package com.lantazo.messenger.multimedia;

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

public class PhotoAlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    int selectedPosition;
    /**
     * Receives the album index when an album row is clicked.
     */
    PositionListener listener;
    /**
     * Shared selection; an image cell shows as selected when its path is in this object's path
     * list.
     */
    GalleryState selection;
    ArrayList<String> imagePaths = new ArrayList<>();
    private ArrayList<PhotoAlbumItem> albums = new ArrayList<>();
    // 1 lists albums, 2 lists the image paths of one album
    private int mode;

    /**
     * Neither list is set here, so until setData runs the mode stays 0 and the adapter acts as
     * image mode with no items.
     */
    public PhotoAlbumAdapter(PositionListener mPositionListener, GalleryState selection) {
        this.selection = selection;
        this.listener = mPositionListener;
    }

    /**
     * A null albums list selects image mode, otherwise album mode. In image mode, paths must be
     * non-null because getItemCount reads its size. setData does not notify the RecyclerView
     * itself.
     */
    public void setData(ArrayList<PhotoAlbumItem> albums, ArrayList<String> paths, int selectedPosition) {
        this.albums = albums;
        this.imagePaths = paths;
        this.selectedPosition = selectedPosition;
        if (this.albums == null) {
            this.mode = 2;
        } else {
            this.mode = 1;
        }
        
        
    }
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // View types match the mode values: 1 inflates an album row, 2 an image cell, and any
        // other type returns null.
        switch (viewType) {
            case 1:
                View v = inflater.inflate(R.layout.photo_album_list_adapter, parent, false);
                viewHolder = new AlbumViewHolder(v);
                break;
            case 2:
                View pv = inflater.inflate(R.layout.custom_image_gallery_item, parent, false);
                viewHolder = new PhotoViewHolder(pv);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case 1:
                AlbumViewHolder albumHolder = (AlbumViewHolder) holder;
                PhotoAlbumItem album = albums.get(position);
                String url = "file://" + album.getCoverPath();
                String folderName = album.getFolderName();
                Logger.debug("PhotoAlbumListRecyclerView", "folderName:" + folderName + ":url::"+url);
                // Names longer than 15 characters are cut to their first 15, so "Holiday Pictures
                // Album" shows as "Holiday Picture".
                if ((folderName.length() > 15)) {
                    folderName = folderName.substring(0, 15);
                }
                albumHolder.albumName.setText(folderName);
                albumHolder.count.setText(" (" + album.getImageCount() + ")");
                // An OutOfMemoryError from the load is dropped and other exceptions are logged, so
                // one bad image does not stop the bind.
                try {
                    Glide.with(App.getAppContext()).load(url)
                            .centerCrop().diskCacheStrategy(DiskCacheStrategy.NONE)
                            .into(albumHolder.albumImage);
                } catch (OutOfMemoryError e) {
                } catch (Exception ex) {
                    Logger.debug("PhotoAlbumListRecyclerView", ex.toString());
                }
                // A new listener on each bind captures this row's position.
                albumHolder.itemView.setOnClickListener(new PhotoAlbumClickListener(this, position));
                break;
            case 2:
                PhotoViewHolder photoHolder = (PhotoViewHolder) holder;
                bindImageItem(photoHolder, position);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Mode 1 counts albums; any other mode counts imagePaths.
        return mode == 1 ? albums.size() : imagePaths.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mode == 1 ? 1 : 2;
    }

    private void bindImageItem(PhotoViewHolder photoHolder, int position) {
        // The image view's id is set to its adapter position.
        photoHolder.imageView.setId(position);
        // Selected paths get a visible overlay and fakeView; the checkbox is checked or cleared
        // but stays invisible either way.
        if (selection.getPaths().contains(imagePaths.get(position))) {
            photoHolder.checkBox.setChecked(true);
            photoHolder.checkBox.setVisibility(View.INVISIBLE);
            photoHolder.selectionOverlay.setVisibility(View.VISIBLE);
            photoHolder.fakeView.setVisibility(View.VISIBLE);
        } else {
            photoHolder.checkBox.setChecked(false);
            photoHolder.checkBox.setVisibility(View.INVISIBLE);
            photoHolder.selectionOverlay.setVisibility(View.INVISIBLE);
            photoHolder.fakeView.setVisibility(View.GONE);
        }

        String url = "file://" + imagePaths.get(position);
        Logger.debug("PhotoAlbumListRecyclerView", "Url:" + url);
        try {
            Glide.with(App.getAppContext()).load(url)
                    .centerCrop().diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(photoHolder.imageView);
        } catch (OutOfMemoryError e) {
        } catch (Exception ex) {
            Logger.debug("PhotoAlbumListRecyclerView", ex.toString());
        }

        // One listener serves the image, the overlay and the checkbox, so tapping any of them acts
        // the same.
        PhotoItemClickListener clickListener = new PhotoItemClickListener(this, position, photoHolder);

        photoHolder.imageView.setOnClickListener(clickListener);
        photoHolder.selectionOverlay.setOnClickListener(clickListener);
        photoHolder.checkBox.setOnClickListener(clickListener);
        
    }
    
    
}
