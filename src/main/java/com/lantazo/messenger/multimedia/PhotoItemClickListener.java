/*
 * Handles a click on one cell of the image grid, bound to an adapter position and its holder. It
 * first decodes the image to check that it is readable, then toggles the path in the adapter's
 * selection. selection.getPage() serves as the running count of chosen paths and selectedPosition
 * as its upper bound. It finally dispatches event 1026 to ActivityRegistry, while a decode failure
 * or thrown error shows a preview-failure toast and leaves the selection unchanged.
 */
package com.lantazo.messenger.multimedia;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.Toast;

import com.lantazo.messenger.customview.ImagePathResolver;
import com.lantazo.messenger.events.ActivityRegistry;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.util.Logger;

class PhotoItemClickListener implements View.OnClickListener {
    final PhotoAlbumAdapter adapter;
    final int position;
    final PhotoViewHolder holder;

    PhotoItemClickListener(PhotoAlbumAdapter adapter, int position, PhotoViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        Logger.debug("PhotoAlbumListRecyclerView", "On click>>filePath:" + view.getId());
        try {
            // The position was fixed when the listener was made; if imagePaths no longer has it,
            // get throws and the catch shows the toast.
            String path = adapter.imagePaths.get(position);
            Bitmap bmp = ImagePathResolver.decodeBitmap(path, 160, true);
            if (bmp == null) {
                Toast.makeText(App.getAppContext(), App.getAppContext()
                        .getString(R.string.image_preview_fail), Toast.LENGTH_SHORT).show();
                return;
            }
            // The bitmap only proves that the file decodes, so its pixels are freed at once.
            bmp.recycle();
            // Clicks on the image or the overlay also switch the overlay and fake view; the check
            // box itself stays invisible in both states.
            if (view.getId() == holder.imageView.getId() || view.getId() == holder.selectionOverlay.getId()) {
                Logger.debug("PhotoAlbumListRecyclerView", "image count:"
                        + adapter.selection.getPage() + ":mMaximumCount:" + adapter.selectedPosition);
                Logger.debug("PhotoAlbumListRecyclerView", "On click>>filePath:" + path);
                if (holder.checkBox.isChecked()) {
                    holder.checkBox.setChecked(false);
                    adapter.selection.getPaths().remove(path);
                    adapter.selection.setPage(adapter.selection.getPage() - 1);
                    holder.checkBox.setVisibility(View.INVISIBLE);
                    holder.selectionOverlay.setVisibility(View.INVISIBLE);
                    holder.fakeView.setVisibility(View.GONE);
                } else {
                    // With a limit of 10 and 10 chosen, 11 exceeds it, so a toast names the limit
                    // and the method returns without dispatching; with 9 chosen the tenth is
                    // allowed.
                    if (adapter.selection.getPage() + 1 > adapter.selectedPosition) {
                        String message = App.getAppContext().getResources().getString(R.string.chat_image_pick_limit);
                        message = String.format(message, adapter.selectedPosition);
                        Toast.makeText(App.getAppContext(), message, Toast.LENGTH_LONG).show();
                        return;
                    }
                    holder.checkBox.setChecked(true);
                    adapter.selection.getPaths().add(path);
                    adapter.selection.setPage(adapter.selection.getPage() + 1);
                    holder.checkBox.setVisibility(View.INVISIBLE);
                    holder.selectionOverlay.setVisibility(View.VISIBLE);
                    holder.fakeView.setVisibility(View.VISIBLE);
                }
            } else if (view.getId() == holder.checkBox.getId()) {
                Logger.debug("PhotoAlbumListRecyclerView", "On click 2>>filePath:" + path);
                if (holder.checkBox.isChecked()) {
                    holder.checkBox.setChecked(false);
                    adapter.selection.getPaths().remove(path);
                    adapter.selection.setPage(adapter.selection.getPage() - 1);
                } else {
                    if (adapter.selection.getPage() + 1 > adapter.selectedPosition) {
                        String message = App.getAppContext().getResources().getString(R.string.chat_image_pick_limit);
                        message = String.format(message, adapter.selectedPosition);
                        Toast.makeText(App.getAppContext(), message, Toast.LENGTH_LONG).show();
                        return;
                    }
                    holder.checkBox.setChecked(true);
                    adapter.selection.getPaths().add(path);
                    adapter.selection.setPage(adapter.selection.getPage() + 1);
                }
            }
            // Reached after any click that passed the decode check, including one on a view
            // matching none of the ids.
            ActivityRegistry.getInstance().dispatch(1026, null);
        } catch (OutOfMemoryError | Exception e) {
            Toast.makeText(App.getAppContext(), App.getAppContext()
                    .getString(R.string.image_preview_fail), Toast.LENGTH_SHORT).show();
        }
    }
}
