/*
 * Backs one RecyclerView that shows either album folders or the videos of one folder, never both
 * at once. setData picks the mode from whether a folder list was given, and that mode drives the
 * item count, the view type and which holder is created and bound. Album cells report clicks
 * through bucketListener. Video cells share the selection state with VideoClickListener, which
 * enforces maxCount and updates the selected paths.
 */
package com.lantazo.messenger.multimedia;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantazo.messenger.chat2.MediaHelper;
import com.lantazo.ringlite.R;
import com.lantazo.util.Logger;

import java.util.ArrayList;

public class MediaGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Both lists start empty, but setData may replace either one with null; only the list for the
     * current mode is read.
     */
    private ArrayList<VideoItem> videoItems = new ArrayList<>();
    private ArrayList<MediaDirectory> folderItems = new ArrayList<>();
    /**
     * 1 means albums and 2 means videos; it stays 0 until setData runs, and getItemCount and
     * getItemViewType treat 0 like video mode.
     */
    private int mode;

    PositionListener bucketListener;
    /**
     * Shared selection state: bound cells read its paths, and click listeners add and remove them.
     */
    GalleryState selection;

    /**
     * Largest number of videos VideoClickListener lets the shared selection hold; both callers
     * shown pass 3.
     */
    int maxCount;

    public MediaGridAdapter(PositionListener listener, GalleryState selection) {
        bucketListener = listener;
        this.selection = selection;
    }

    /**
     * Passing null folders selects video mode, e.g. setData(null, videos, 3), while any non-null
     * folder list, even an empty one, selects album mode. No observers are notified, and both
     * callers set the adapter on the RecyclerView right after this call.
     */
    public void setData(ArrayList<MediaDirectory> folderItems, ArrayList<VideoItem> videoItems, int maxCount) {
        this.folderItems = folderItems;
        this.videoItems = videoItems;
        this.maxCount = maxCount;

        if (this.folderItems == null) {
            mode = 2;
        } else {
            mode = 1;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // View types match the mode values; any other type leaves the holder null.
        switch (viewType) {
            case 1:
                holder = new MediaGridAlbumViewHolder(inflater.inflate(R.layout.photo_album_list_adapter, parent, false));
                break;
            case 2:
                holder = new VideoViewHolder(inflater.inflate(R.layout.custom_video_gallery_item, parent, false));
                break;
            default:
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        switch (holder.getItemViewType()) {
            case 1:
                final MediaGridAlbumViewHolder albumHolder = (MediaGridAlbumViewHolder) holder;
                // The position indexes folderItems directly, which holds only in album mode.
                final MediaDirectory folder = folderItems.get(position);
                final String imagePath = folder.getThumbnailPath();
                final String folderName = folder.getBucketPath();

                Logger.debug("VideoAlbumListRecyclerView", "folderName:" + folderName + ":imagePath:" + imagePath);
                // Names longer than 15 characters are cut to their first 15, e.g. a 20-character
                // name shows 15 characters with no ellipsis.
                String newName = folderName.length() > 15 ? folderName.substring(0, 15) : folderName;
                albumHolder.albumNameView.setText(newName);
                albumHolder.countView.setText(" (" + folder.getCount() + ")");
                // A thumbnail load that runs out of memory is ignored and other exceptions are
                // only logged, so the cell still binds its text.
                try {
                    MediaHelper.loadVideoThumb(imagePath, albumHolder.thumbnailView);
                } catch (OutOfMemoryError oe) {
                } catch (Exception e) {
                    Logger.warn("VideoAlbumListRecyclerView", e.toString());
                }
                // Each bind creates a new listener that captures this position, so a recycled view
                // reports the folder it now shows.
                albumHolder.itemView.setOnClickListener(new AlbumClickListener(this, position));
                break;
            case 2:
                VideoViewHolder viewHolder = (VideoViewHolder) holder;
                bindVideoItem(viewHolder, position);
                break;
            default:
                break;
        }

    }

    @Override
    public int getItemCount() {
        Logger.debug("VideoAlbumListRecyclerView", "mode:" + mode);
        // The list for the current mode must be non-null, because its size is taken
        // unconditionally.
        if (mode == 1) {
            return folderItems.size();
        } else {
            return videoItems.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        Logger.debug("VideoAlbumListRecyclerView", "getItemViewType mode:" + mode);
        // Every row gets the same type, taken from the mode, so the grid is never mixed.
        if (mode == 1) {
            return 1;
        } else {
            return 2;
        }
    }

    private void bindVideoItem(final VideoViewHolder videoItemHolder, final int position) {

        VideoItem item = videoItems.get(position);
        String videoPath = item.getFilePath();

        Logger.debug("VideoAlbumListRecyclerView", "detailsImageView>>filePath:" + videoPath);

        // The thumbnail's view id becomes the position, and VideoClickListener tells the thumbnail
        // from the icon and checkbox by comparing ids.
        videoItemHolder.thumbnailView.setId(position);
        // The visuals come from the shared selection rather than from recycled view state: a
        // selected path shows the icon and overlay, otherwise both are hidden. The checkbox stays
        // invisible and only carries the checked flag.
        if (selection.getPaths().contains(videoPath)) {
            videoItemHolder.checkBox.setChecked(true);
            videoItemHolder.checkBox.setVisibility(View.INVISIBLE);
            videoItemHolder.selectionIcon.setVisibility(View.VISIBLE);
            videoItemHolder.overlayView.setVisibility(View.VISIBLE);
        } else {
            videoItemHolder.checkBox.setChecked(false);
            videoItemHolder.checkBox.setVisibility(View.INVISIBLE);
            videoItemHolder.selectionIcon.setVisibility(View.INVISIBLE);
            videoItemHolder.overlayView.setVisibility(View.INVISIBLE);
        }

        String videoUrl = "file://" + videoPath;
        // The duration label shows the item's title string.
        String duration = item.getTitle();
        String size = item.getSizeLabel();
        long originalSize = item.getOriginalSize();

        videoItemHolder.durationView.setText(duration);
        videoItemHolder.sizeView.setText(size);

        Logger.debug("VideoAlbumListRecyclerView", "Url:" + videoUrl + ":originalSize:" + originalSize);

        try {
            MediaHelper.loadVideoThumb(videoUrl, videoItemHolder.thumbnailView);
        } catch (OutOfMemoryError oe) {
        } catch (Exception e) {
            Logger.warn("VideoAlbumListRecyclerView", e.toString());
        }

        // One listener serves all three tappable views, so tapping any of them toggles the same
        // path and checks the same byte size.
        VideoClickListener listener = new VideoClickListener(this, videoItemHolder, videoPath, originalSize);
        videoItemHolder.thumbnailView.setOnClickListener(listener);
        videoItemHolder.selectionIcon.setOnClickListener(listener);
        videoItemHolder.checkBox.setOnClickListener(listener);
    }

}
