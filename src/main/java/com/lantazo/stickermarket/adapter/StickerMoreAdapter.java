/*
 * Binds sticker categories to rows of a RecyclerView and drives each category's download and
 * removal. A row's state is read from AppPreferences under its category id as one of three
 * DownloadStatus strings: NOT_DOWNLOAD, IN_PROGRESS or COMPLETE. On bind, refreshButtonState maps
 * that state to the price text and button art. A button tap reaches handleDownloadClick through
 * DownloadClickListener, and the result depends on the stored state. A completed category is
 * removed through StickerDatabase and image deletion, and an in-progress one is left alone.
 * Otherwise the category is marked in progress, and both a DirectStickerDownloader and a server
 * counter increment are started. Row taps go to the CategoryListListener, and a non-null
 * description scrolls sideways without end.
 */
package com.lantazo.stickermarket.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lantazo.authserver.CommunicationProvider;
import com.lantazo.messenger.prefs.AppPreferences;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.stickermarket.database.StickerDatabase;
import com.lantazo.stickermarket.listener.CategoryListListener;
import com.lantazo.stickermarket.listener.ProgressListener;
import com.lantazo.stickermarket.utils.ApiResponse;
import com.lantazo.stickermarket.utils.DirectStickerDownloader;
import com.lantazo.stickermarket.utils.DownloadStatus;
import com.lantazo.stickermarket.utils.StickerCategory;
import com.lantazo.stickermarket.utils.StickerCounterPrefs;
import com.lantazo.stickermarket.utils.StickerJsonParser;
import com.lantazo.stickermarket.utils.StickerUtils;
import com.lantazo.util.Logger;

import java.util.ArrayList;

public class StickerMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ProgressListener {

    CategoryListListener listener;
    Activity activity;
    ArrayList<StickerCategory> stickers;

    ArrayList<TextView> titleViews;
    String colorHex;

    int categoryId = 0;
    /**
     * Only onProgress callbacks whose status equals this value are logged as counter-increment
     * responses.
     */
    int counterRequestCode = 115;

    /**
     * Kept as a field but recomputed from scratch on every bind that has a description.
     */
    int scrollWidth;

    public StickerMoreAdapter(CategoryListListener listener,
                              Activity activity, ArrayList<StickerCategory> stickers, int categoryId, String colorAssortmend) {
        this.listener = listener;
        this.activity = activity;
        this.stickers = stickers;
        this.categoryId = categoryId;
        this.colorHex = colorAssortmend;
        try {
            titleViews = new ArrayList<>();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return stickers.size();
    }

    @Override
    public void onProgress(ApiResponse response, int status, boolean finishStatus) {
        // Other status values are ignored here, and onStart does nothing.
        if (status == counterRequestCode) {
            Logger.log("INCREMENT_COUNTER", " response=   " + response.getJson().toString());
        }
    }

    @Override
    public void onStart(ApiResponse response) {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sticker_more_inflate, parent, false);
        return new StickerViewHolder(this, convertView);
    }

    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // The cast holds because onCreateViewHolder creates only StickerViewHolder instances.
        StickerViewHolder viewHolder = (StickerViewHolder) holder;
        if (stickers.get(position).getDescription() != null) {
            viewHolder.freeStatusText.setVisibility(View.VISIBLE);
            viewHolder.freeStatusText.setText(stickers.get(position).getDescription());

            Display display = activity.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            int width = 0;
            int height = 0;

            // If getRealSize throws NoSuchMethodError, width stays 0 and the scroll starts at the
            // text's own position.
            if (Build.VERSION.SDK_INT >= 11) {
                try {
                    display.getRealSize(size);
                    // Screen width minus 250 px, so a 1080 px wide display gives a width of 830.
                    width = size.x - 250;
                } catch (NoSuchMethodError e) {
                }
            } else {
                DisplayMetrics metrics = new DisplayMetrics();
                display.getMetrics(metrics);
                width = metrics.widthPixels - 250;
                // In this branch the second assignment leaves width as the full widthPixels.
                width = metrics.widthPixels;
                height = metrics.heightPixels;

            }
            // scroll the status text from the right edge until its end is visible
            viewHolder.freeStatusText.measure(0, 0);
            // Measure specs of 0 are UNSPECIFIED, so the measured width is the text's full
            // unwrapped width.
            scrollWidth = viewHolder.freeStatusText.getMeasuredWidth();
            // For example, text measuring 1200 against a width of 830 gives 370, which becomes
            // -370; text measuring 600 gives a negative value, which becomes 0.
            scrollWidth = scrollWidth - width;
            if (scrollWidth > 0) {
                scrollWidth = -(scrollWidth);
            } else {
                scrollWidth = 0;
            }

            // Moves the text horizontally from x = width to x = scrollWidth, for example from 830
            // to -370, over 10 seconds. The move restarts endlessly.
            final Animation animation = new TranslateAnimation(width, scrollWidth, 0, 0);
            animation.setDuration(10000);
            animation.setRepeatMode(Animation.RESTART);
            animation.setRepeatCount(Animation.INFINITE);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    animation.reset();
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }
            });
            // setAnimation attaches the animation, which begins when the view is next drawn.
            viewHolder.freeStatusText.setAnimation(animation);
        } else {
            // A recycled holder may still carry an earlier row's animation and text, so both are
            // cleared and the view is hidden.
            viewHolder.freeStatusText.clearAnimation();
            viewHolder.freeStatusText.setText("");
            viewHolder.freeStatusText.setVisibility(View.GONE);
        }
        if (stickers.get(position).isFeatured()) {
            viewHolder.newBadge.setVisibility(View.VISIBLE);
        } else {
            viewHolder.newBadge.setVisibility(View.GONE);
        }

        // When the name is null, the text view keeps whatever it showed before.
        if (stickers.get(position).getName() != null) {
            viewHolder.nameText.setText(stickers.get(position).getName());
        }

        // This runs before the colour step, so a custom colour also applies to the price text that
        // refreshButtonState sets.
        refreshButtonState(stickers.get(position), viewHolder.priceText, viewHolder.buyButton);

        // Only values longer than five characters are used, for example "FF8800" becomes
        // "#FF8800"; Color.parseColor throws IllegalArgumentException for text it cannot parse.
        if (colorHex != null && colorHex.length() > 5) {
            viewHolder.priceText.setTextColor(Color.parseColor("#" + colorHex));
            viewHolder.nameText.setTextColor(Color.parseColor("#" + colorHex));
            viewHolder.freeStatusText.setTextColor(Color.parseColor("#" + colorHex));
        }

        if (stickers.get(position).getIconName() != null && !stickers.get(position).getIconName().equals("")) {
            // Uses the same URL scheme as the banners, with the icon name as the last part.
            String url = StickerUtils.getDensityFolder(activity) + stickers.get(position).getSortOrder() + "/" + stickers.get(position).getCategoryId() + "/" + stickers.get(position).getIconName();
            Glide.with(App.getAppContext()).load(url).listener(new StickerImageLoadListener(this)).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(viewHolder.stickerImage);
        }

        // Both listeners are rebuilt on each bind, so they capture the position the holder now
        // shows.
        viewHolder.root.setOnClickListener(new BuyClickListener(this, position));
        viewHolder.buyButton.setOnClickListener(new DownloadClickListener(this, position, viewHolder));


    }

    /**
     * Acts on the stored state for the category, which defaults to NOT_DOWNLOAD when no preference
     * exists.
     */
    void handleDownloadClick(StickerCategory stickerCategory, TextView priceText, ImageButton downloadBtn) {
        String status = AppPreferences.getString("" + stickerCategory.getCategoryId(), DownloadStatus.NOT_DOWNLOAD.toString());
        if (status != null && status.equals(DownloadStatus.COMPLETE.toString())) {//for removing

            // When StickerUtils.isDownloaded reports the category, the remove_default_sticker
            // message is shown and nothing is removed.
            if (StickerUtils.isDownloaded(stickerCategory.getCategoryId())) {
                Toast.makeText(App.getAppContext(), App.getAppContext().getResources().getString(R.string.remove_default_sticker), Toast.LENGTH_LONG).show();
            } else {
                // On success the button, price and stored state go back to NOT_DOWNLOAD; on
                // failure a toast is shown and the state stays COMPLETE.
                boolean removeSucc = removeSticker(stickerCategory);
                if (removeSucc) {
                    downloadBtn.setBackgroundResource(R.drawable.download_btn);
                    if (stickerCategory.getScale() > 0) {
                        priceText.setText("$" + stickerCategory.getScale());
                    } else {
                        priceText.setText(DownloadStatus.NOT_DOWNLOAD.toString());
                    }
                    saveStatus(stickerCategory, DownloadStatus.NOT_DOWNLOAD.toString());
                } else {
                    Toast.makeText(App.getAppContext(), App.getAppContext().getResources().getString(R.string.sticker_remove_fail), Toast.LENGTH_LONG).show();
                }
            }
        } else if (status != null && status.equals(DownloadStatus.IN_PROGRESS.toString())) {
            // already downloading, nothing to do
        } else {
            // The UI and stored state change to IN_PROGRESS before the download starts. A second
            // tap then falls into the in-progress branch, and a rebind shows the downloading
            // state.
            priceText.setText(DownloadStatus.IN_PROGRESS.toString());
            downloadBtn.setBackgroundResource(R.drawable.downloading_btn);
            saveStatus(stickerCategory, DownloadStatus.IN_PROGRESS.toString());
            StickerUtils.getNameCache().put(stickerCategory.getCategoryId(), DownloadStatus.IN_PROGRESS.toString());

            DirectStickerDownloader downloader = new DirectStickerDownloader(App.getAppContext());
            downloader.startDownloading(stickerCategory);
            // Passes this adapter as the ProgressListener, so the counter response comes back
            // through onProgress.
            StickerJsonParser.incrementCounter(stickerCategory, this);
        }
    }

    /**
     * Marks the category as not downloaded, then deletes its database row. Only when the delete
     * returns a value of 0 or more are the images removed, and that removal decides the result.
     * Any exception leaves the result false. The finally block closes the database and dispatches
     * local event 5020 with StickerUtils.getLastDownloaded(), whether or not the removal
     * succeeded.
     */
    private boolean removeSticker(StickerCategory entry) {
        boolean remSucc = false;
        StickerDatabase sdb = new StickerDatabase(App.getAppContext());
        try {
            sdb.open();

            sdb.updateDownloadState(entry.getCategoryId(), false, "StickerMoreAdapter");

            long result = sdb.deleteCategory(entry, "StickerMoreAdapter");
            if (result >= 0) {
                remSucc = StickerUtils.removeCategoryImages(entry);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            sdb.close();
            CommunicationProvider.getInstance().dispatchLocal(5020,
                    StickerUtils.getLastDownloaded());
        }

        return remSucc;

    }

    /**
     * Uses the same preference key and default as handleDownloadClick. For IN_PROGRESS and
     * COMPLETE, a category id that StickerCounterPrefs already knows is also marked showable.
     */
    private void refreshButtonState(StickerCategory stickerCategory, TextView priceText, ImageButton downloadBtn) {

        String status = AppPreferences.getString("" + stickerCategory.getCategoryId(), DownloadStatus.NOT_DOWNLOAD.toString());
        if (status != null && status.equals(DownloadStatus.IN_PROGRESS.toString())) {
            if (StickerCounterPrefs.getInstance().isKnown("" + stickerCategory.getCategoryId())) {
                StickerCounterPrefs.getInstance().setShowable("" + stickerCategory.getCategoryId(), true);
            }
            priceText.setText(DownloadStatus.IN_PROGRESS.toString());
            downloadBtn.setBackgroundResource(R.drawable.downloading_btn);
        } else if (status != null && status.equals(DownloadStatus.COMPLETE.toString())) {
            if (StickerCounterPrefs.getInstance().isKnown("" + stickerCategory.getCategoryId())) {
                StickerCounterPrefs.getInstance().setShowable("" + stickerCategory.getCategoryId(), true);
            }
            priceText.setText(DownloadStatus.COMPLETE.toString());
            downloadBtn.setBackgroundResource(R.drawable.downloded_btn);
        } else {
            downloadBtn.setBackgroundResource(R.drawable.download_btn);
            // A positive scale shows a price prefixed with "$"; otherwise the NOT_DOWNLOAD text is
            // shown.
            if (stickerCategory.getScale() > 0) {
                priceText.setText("$" + stickerCategory.getScale());
            } else {
                priceText.setText(DownloadStatus.NOT_DOWNLOAD.toString());
            }
        }
    }

    /**
     * The key is the category id as a string, the same key that refreshButtonState and
     * handleDownloadClick read.
     */
    private void saveStatus(StickerCategory entry, String value) {
        AppPreferences.putString("" + entry.getCategoryId(), value);
    }
}
