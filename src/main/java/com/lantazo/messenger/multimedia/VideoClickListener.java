/*
 * Toggles one video's membership in the adapter's shared selection when its thumbnail, selection
 * icon or checkbox is tapped. The cell's checkbox checked flag records whether it is selected, and
 * the paths list and page count in GalleryState are kept in step with it. A selection is refused
 * with a toast when MediaUtils reports the file over the size limit, or when one more pick would
 * exceed maxCount. After a toggle, event 1026 is dispatched through ActivityRegistry with no
 * payload.
 */
package com.lantazo.messenger.multimedia;

import android.view.View;
import android.widget.Toast;

import com.lantazo.messenger.events.ActivityRegistry;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.util.Logger;

class VideoClickListener implements View.OnClickListener {
    final MediaGridAdapter adapter;
    final VideoViewHolder holder;
    final String filePath;
    final long fileSize;

    VideoClickListener(MediaGridAdapter adapter, VideoViewHolder holder, String filePath, long fileSize) {
        this.adapter = adapter;
        this.holder = holder;
        this.filePath = filePath;
        this.fileSize = fileSize;
    }

    @Override
    public void onClick(View v) {
        // View ids choose the branch: thumbnail and icon taps also update the icon and overlay,
        // while a direct checkbox tap changes only the checked flag and the selection.
        if ((v.getId() == holder.thumbnailView.getId()) || (v.getId() == holder.selectionIcon.getId())) {
            Logger.debug("VideoAlbumListRecyclerView", "video count:" + adapter.selection.getPageCount() + ":mMaximumCount:" + adapter.maxCount);
            Logger.debug("VideoAlbumListRecyclerView", "On click>>filePath:" + filePath);
            // Deselecting is never limited; it removes the path and lowers the count by one.
            if (holder.checkBox.isChecked()) {
                holder.checkBox.setChecked(false);
                adapter.selection.getPaths().remove(filePath);
                adapter.selection.setPageCount(adapter.selection.getPageCount() - 1);

                holder.checkBox.setVisibility(View.INVISIBLE);
                holder.selectionIcon.setVisibility(View.INVISIBLE);
                holder.overlayView.setVisibility(View.INVISIBLE);
            } else {
                // The size check comes first, so an oversized file is refused even when the count
                // limit would allow it.
                if (MediaUtils.isOverSizeLimit(fileSize)) {
                    Toast.makeText(App.getAppContext(), String.format(App.getAppContext().getResources().getString(R.string.chat_video_size_limit), 5), Toast.LENGTH_LONG).show();
                    return;
                }

                // With maxCount 3 and 3 already picked, 3 + 1 > 3, so the pick is refused; with 2
                // picked, it goes through.
                if ((adapter.selection.getPageCount() + 1) > adapter.maxCount) {
                    Toast.makeText(App.getAppContext(), String.format(App.getAppContext().getResources().getString(R.string.chat_video_pick_limit), adapter.maxCount), Toast.LENGTH_LONG).show();
                    return;
                }

                holder.checkBox.setChecked(true);
                adapter.selection.getPaths().add(filePath);
                adapter.selection.setPageCount(adapter.selection.getPageCount() + 1);
                holder.checkBox.setVisibility(View.INVISIBLE);
                holder.selectionIcon.setVisibility(View.VISIBLE);
                holder.overlayView.setVisibility(View.VISIBLE);
            }
        } else if (v.getId() == holder.checkBox.getId()) {
            Logger.debug("VideoAlbumListRecyclerView", "On click 2>>filePath:" + filePath);
            // Unlike the branch above, this one leaves the icon and overlay as they were.
            if (holder.checkBox.isChecked()) {
                holder.checkBox.setChecked(false);
                adapter.selection.getPaths().remove(filePath);
                adapter.selection.setPageCount(adapter.selection.getPageCount() - 1);
            } else {
                if (MediaUtils.isOverSizeLimit(fileSize)) {
                    Toast.makeText(App.getAppContext(), String.format(App.getAppContext().getResources().getString(R.string.chat_video_size_limit), 5), Toast.LENGTH_LONG).show();
                    return;
                }

                if ((adapter.selection.getPageCount() + 1) > adapter.maxCount) {
                    Toast.makeText(App.getAppContext(), String.format(App.getAppContext().getResources().getString(R.string.chat_video_pick_limit), adapter.maxCount), Toast.LENGTH_LONG).show();
                    return;
                }
                holder.checkBox.setChecked(true);
                adapter.selection.getPaths().add(filePath);
                adapter.selection.setPageCount(adapter.selection.getPageCount() + 1);
            }
        }

        // Runs after either branch, and also for a tap whose id neither branch matches, but not
        // after a refused pick returns early.
        ActivityRegistry.getInstance().dispatch(1026, null);
    }
}
