/*
 * Binds a list of sticker images to a RecyclerView grid. Each sticker is loaded with Glide from
 * the local sticker directory, but only when its file is already on disk. The inner click listener
 * records a tapped sticker as recent through addStickerToRecent. That method stores the sticker in
 * the sticker database and creates category id 0 named recent the first time. It then reports
 * event 1009 with a ListItem to the activity listener. The adapter keeps the caller's list
 * reference, so getItemCount follows that list's current size.
 */
package com.lantazo.messenger.customview;

import android.annotation.SuppressLint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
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

import java.io.File;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class StickerCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	public ActivityListener listener;
	private ArrayList<StickerImage> stickerList = null;
	long lastUpdateTime;
	int visibleCount;
	private LayoutInflater inflater;
	final private int loadTimeoutMs = 3000;
	private final int maxColumns = 5;

	public StickerCategoryAdapter(ArrayList<StickerImage> stickerList, ActivityListener listener) {
		this.inflater = LayoutInflater.from(App.getAppContext());
		this.stickerList = stickerList;
		this.listener = listener;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup,
			int type) {
		Logger.debug("CategoryWiseStrickerDataAdapter", "onCreateViewHolder");
		View view = LayoutInflater.from(
				viewGroup.getContext()).inflate(R.layout.emoticons_item_sticker,
				viewGroup, false);
		StickerImageHolder stickerImageHolder = new StickerImageHolder(this, view);
		return stickerImageHolder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int pos) {
		viewHolder.getItemViewType();
		StickerImageHolder holder = (StickerImageHolder) viewHolder;
		StickerImage sticker = stickerList.get(pos);
		// Path is the app's sticker directory joined with the sticker's relative image path;
		// binding never fetches the file, it only checks for it.
		String localPath = MediaHelper.getStickerDir(App.getAppContext()) + "/"
				+ sticker.getImagePath();
		if (new File(localPath).exists()) {
			Logger.debug("CategoryWiseStrickerDataAdapter",
					"CategoryWiseStrickerDataAdapter " + localPath);
			StickerImageTarget target = new StickerImageTarget(this,
					holder.stickerImage, holder);
			Glide.with(App.getAppContext()).load(localPath)
					.error(R.color.transparent)
					.diskCacheStrategy(DiskCacheStrategy.SOURCE).into(target);
		} else {
			// Missing file: cancel any Glide load still aimed at this recycled holder and blank
			// the image so it does not keep showing a previous sticker.
			Glide.clear(holder.stickerImage);
			holder.stickerImage.setImageDrawable(null);
		}
		// A new listener is attached on every bind so a recycled holder acts on the sticker now at
		// this position; this is the top-level CategoryClickListener, not the inner class below.
		holder.stickerImage
				.setOnClickListener(new com.lantazo.messenger.customview.CategoryClickListener(this, sticker));
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they change when items are inserted or removed before them.
		return position;
	}

	@Override
	public int getItemCount() {
		return stickerList.size();
	}

	void addStickerToRecent(StickerImage sticker) {
		// The item sent to the listener carries a count of 1 and the image path as its title.
		ListItem item = new ListItem();
	 	item.setCount(1);
		item.setTitle(sticker.getImagePath());
		StickerDatabase stickerDatabase = null;
		try {
			stickerDatabase = new StickerDatabase(App.getAppContext());
			stickerDatabase.open();
			boolean isAdded = stickerDatabase.addRecentSticker(sticker);

			Logger.debug("CategoryWiseStrickerDataAdapter", "isAdded:" + isAdded);
			if (isAdded) {
				// Category 0 is inserted only when the sticker was newly added and that category
				// is not yet stored; local event 5020 is then dispatched with
				// StickerUtils.getLastDownloaded().
				if (!stickerDatabase.hasCategory(0)) {
					StickerCategory category = new StickerCategory();
					category.setSortOrder(0);
					 category.setCategoryId(0);
					category.setName("recent");
					category.setDownloaded(true);
					Logger.debug("CategoryWiseStrickerDataAdapter", "isAdded:"
							+ isAdded + ":iscatIn:"
							+ stickerDatabase.insertCategory(category));
					CommunicationProvider.getInstance().dispatchLocal(
							5020,
							StickerUtils.getLastDownloaded());
				}

			}
		} catch (Exception e) {
        } finally {
			// Any database exception is swallowed, and close runs either way.
			stickerDatabase.close();

		}
		// The listener gets code 1009 even when the sticker was not added or the database step
		// failed.
		this.listener.onActivityChanged(1009, item);

	}

	/**
	 * Click listener bound to one sticker; a null sticker makes the click do nothing.
	 */
	class CategoryClickListener implements View.OnClickListener {
		StickerImage sticker;

		public CategoryClickListener(StickerImage sticker) {
			this.sticker = sticker;
		}

		@Override
		public void onClick(View view) {
			if (sticker != null) {
				addStickerToRecent(sticker);

			}
		}
	}
}
