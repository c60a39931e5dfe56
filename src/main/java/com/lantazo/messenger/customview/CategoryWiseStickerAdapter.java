/*
 * Shows downloaded stickers in a RecyclerView grid and turns taps and long presses into actions on
 * the local sticker database. Binding loads each sticker's file from the sticker directory with
 * Glide and attaches a StickerClickListener and a StickerLongClickListener built from this adapter
 * and the sticker. Taps come back through addToRecent, which records the sticker as recent and
 * reports it to the ActivityListener. Long presses come back through confirmRemoveSticker, which
 * opens a confirmation dialog handled by RemoveStickerDialogListener. clickCount and lastClickTime
 * are shared by every click listener this adapter creates, so the throttling spans all cells.
 */
package com.lantazo.messenger.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.lantazo.authserver.CommunicationProvider;
import com.lantazo.messenger.chat2.MediaHelper;
import com.lantazo.messenger.events.ActivityListener;
import com.lantazo.messenger.events.ListItem;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.stickermarket.database.StickerDatabase;
import com.lantazo.stickermarket.utils.StickerCategory;
import com.lantazo.stickermarket.utils.StickerImage;
import com.lantazo.stickermarket.utils.StickerUtils;
import com.lantazo.util.Logger;
import com.lantazo.voicecall.session.DialogProvider;

import java.io.File;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class CategoryWiseStickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final int clickIntervalMillis = 3000;
    private final int maxClickCount = 5;
    /**
     * Number of taps accepted in the current burst; StickerClickListener reads, raises and resets
     * it.
     */
    int clickCount;
    /**
     * Time in milliseconds of the last tap counted in a burst, also kept up to date by
     * StickerClickListener.
     */
    long lastClickTime;
    public ActivityListener listener;
    Context context;
    /**
     * The list is kept by reference, so getItemCount and binding see whatever it holds when they
     * run.
     */
    private ArrayList<StickerImage> stickers;

    public CategoryWiseStickerAdapter(Context mContext, ArrayList<StickerImage> stickers,
                                      ActivityListener listener) {
        this.context = mContext;
        this.stickers = stickers;
        this.listener = listener;
    }

    /**
     * Inflates one sticker cell and wraps it in a CategoryWiseStickerViewHolder that keeps this adapter.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Logger.debug("CategoryWiseStrickerDataAdapter", "onCreateViewHolder");
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.emoticons_item_sticker, parent, false);
        return new CategoryWiseStickerViewHolder(this, view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        viewHolder.getItemViewType();
        CategoryWiseStickerViewHolder stickerViewHolder = (CategoryWiseStickerViewHolder) viewHolder;
        final StickerImage sticker = stickers.get(position);
        String path = MediaHelper.getStickerDir(App.getAppContext()) + "/" + sticker.getImagePath();
        File file = new File(path);
        // Only files already on disk are loaded; a missing file is not fetched, but the cell still
        // gets its listeners below.
        if (file.exists()) {
            Logger.debug("CategoryWiseStrickerDataAdapter", "CategoryWiseStrickerDataAdapter " + path);
            CategoryWiseStickerImageTarget imageTarget = new CategoryWiseStickerImageTarget(this, stickerViewHolder.image, stickerViewHolder);
            // If the load fails, the transparent color resource is shown instead.
            Glide.with(App.getAppContext()).load(path).error(R.color.transparent).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageTarget);
        }

        // New listeners are made on every bind, so a recycled cell acts on the sticker it now
        // shows.
        stickerViewHolder.image.setOnClickListener(new StickerClickListener(this, sticker));
        stickerViewHolder.image.setOnLongClickListener(new StickerLongClickListener(this, sticker));
    }

    /**
     * Shows a two-button confirmation dialog whose answer goes to a RemoveStickerDialogListener
     * holding this adapter and the path. The path is the sticker's stored image path, not the full
     * file path built during binding.
     */
    void confirmRemoveSticker(Context context, String path) {
        DialogProvider.showDialog(context, 2, App.getAppContext().getString(R.string.yes), App.getAppContext().getString(R.string.cancel), null, 0, App.getAppContext().getString(R.string.sticker_remove_recent), new RemoveStickerDialogListener(this, path), false);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when the list order changes.
        return position;
    }

    @Override
    public int getItemCount() {
        return stickers.size();
    }

    /**
     * Records a tapped sticker as recent, creating the recent category on first use, then notifies
     * the listener; the database is opened and closed within this call.
     */
    void addToRecent(StickerImage sticker) {

        // The listener gets the sticker named by its image path, with a count of 1.
        ListItem item = new ListItem();
        item.setCount(1);
        item.setTitle(sticker.getImagePath());
        StickerDatabase stickerDatabase = null;
        try {
            stickerDatabase = new StickerDatabase(App.getAppContext());
            stickerDatabase.open();
            boolean isAdded = stickerDatabase.addRecentSticker(sticker);
            Logger.debug("CategoryWiseStrickerDataAdapter", "isAdded:" + isAdded);
            // The recent category, id 0, is created only when a sticker was actually added and no
            // such category exists yet.
            if (isAdded && !stickerDatabase.hasCategory(0)) // add category
            {
                StickerCategory cat = new StickerCategory();
                cat.setSortOrder(0);
                cat.setCategoryId(0);
                cat.setName("recent");
                cat.setDownloaded(true);

                // insertCategory runs while this log message is built, so removing the log call
                // would also remove the insert.
                Logger.debug("CategoryWiseStrickerDataAdapter", "isAdded:" + isAdded + ":iscatIn:" + stickerDatabase.insertCategory(cat));
                // Event 5020 is dispatched locally only when the recent category has just been
                // created.
                CommunicationProvider.getInstance().dispatchLocal(5020, StickerUtils.getLastDownloaded());
            }

        } catch (Exception e) {

        } finally {
            stickerDatabase.close();
        }
        // Event 1009 is sent whether or not the database steps succeeded, because any exception
        // above is caught and dropped.
        listener.onActivityChanged(1009, item);
    }

}
