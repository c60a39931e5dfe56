/*
 * Supplies one page per StickerCategory to a ViewPager, inflating a sticker panel for each
 * position and filling it in updateView. The page with category id 0 lists recent stickers. Any
 * other category shows its sticker grid when its stored status is COMPLETE and its folder exists,
 * and a thumbnail with a download button otherwise. Sticker lists come from a StickerDatabase that
 * is opened and closed around each lookup, and the page view itself is the key object ViewPager
 * tracks.
 */
package com.lantazo.messenger.customview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lantazo.messenger.events.ActivityListener;
import com.lantazo.messenger.chat2.MediaHelper;
import com.lantazo.messenger.prefs.AppPreferences;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.stickermarket.database.StickerDatabase;
import com.lantazo.stickermarket.utils.DownloadStatus;
import com.lantazo.stickermarket.utils.StickerCategory;
import com.lantazo.stickermarket.utils.StickerImage;
import com.lantazo.stickermarket.utils.StickerUtils;
import com.lantazo.util.ChatBackgroundPrefs;
import com.lantazo.util.Logger;

import java.io.File;
import java.util.ArrayList;

public class StickerPagerAdapter extends PagerAdapter {

	/**
	 * Category list in page order; ViewPager positions index straight into it.
	 */
	ArrayList<StickerCategory> stickers = new ArrayList<StickerCategory>();
	StickerDatabase stickerDb = null;
	LayoutInflater inflater;
	Context context;
	ActivityListener listener;

	public StickerPagerAdapter(ArrayList<StickerCategory> stickers,Context context,ActivityListener listener){
		this.stickers = stickers;
		stickerDb = new StickerDatabase(context);
		this.inflater = LayoutInflater.from(context);
		this.context=context;
		this.listener=listener;
	}

	@Override
	public boolean isViewFromObject(View v, Object obj) {
		// Pages are keyed by their own view, because instantiateItem returns the view it adds.
		return v == obj;
	}

	@Override
	public int getCount() {
		return this.stickers.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Inflated without attaching, then added to the container only after updateView has filled
		// it.
		View v = inflater.inflate(R.layout.sticker_bottom_panel, container, false);
		updateView(v,position);
		container.addView(v);
		return v;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	public void updateView(View v,int position) {

		final StickerViewHolder viewHolder = new StickerViewHolder(v);
		int categoryId = stickers.get(position).getCategoryId();
		v.setTag(categoryId);
		// The sort order serves as the collection id in the sticker folder path and thumbnail URL
		// below.
		int collectionId=stickers.get(position).getSortOrder();
		
		// Download status is stored per category under its id as the key, e.g. key "12" for
		// category 12, and compared below against DownloadStatus strings.
		final String catIdStatus = ChatBackgroundPrefs.getStringPref(categoryId+"");
		Logger.debug("StickerPagerAdapter", "updateView>>>>"+categoryId+":>>>>>"+catIdStatus+":collectionId:"+collectionId);
		ArrayList<StickerImage> categoryWiseSticker = new ArrayList<StickerImage>();

		// Database errors are only printed and leave the empty list; close runs in finally so the
		// database is released in that case too.
		try {
			stickerDb.open();
			// Id 0 selects the recent-sticker page; any other id loads that category's stickers.
			if(categoryId!=0){
				categoryWiseSticker = stickerDb.getCategoryStickers(categoryId);
			}else{
				categoryWiseSticker = stickerDb.getRecentStickers();
				
				Logger.debug("StickerPagerAdapter", "getRecentStickerImage:size"+categoryWiseSticker.size());
			}
			

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			stickerDb.close();
		}
		Logger.debug("StickerPagerAdapter", "categoryWiseSticker:size"+categoryWiseSticker.size());
		// The recent page always shows the list with a CategoryWiseStickerAdapter, whatever status
		// is stored.
		if (categoryId == 0) {
			Logger.debug("StickerPagerAdapter", "recent updateView>>>>" + categoryId);
			viewHolder.stickerList.setVisibility(View.VISIBLE);
			viewHolder.scrollView.setVisibility(View.GONE);
		
			CategoryWiseStickerAdapter categoryWiseStickerAdapter = new CategoryWiseStickerAdapter(context, categoryWiseSticker,listener);
			viewHolder.stickerList.setAdapter(categoryWiseStickerAdapter);
		} else   {

			if (catIdStatus.equals(DownloadStatus.COMPLETE.toString())) {

				viewHolder.stickerList.setVisibility(View.VISIBLE);
				viewHolder.scrollView.setVisibility(View.GONE);
				// Downloaded stickers are looked for under the sticker directory, then
				// collectionId, then categoryId; e.g. collection 3 and category 12 give .../3/12.
				String downClickCatIdPath = MediaHelper.getStickerDir(App.getAppContext()) + "/"+collectionId+"/" + categoryId;
				Logger.debug("StickerPagerAdapter", "catIdPath :" + downClickCatIdPath);
				File downClickCatIdPathFile = new File(downClickCatIdPath);
				// If that folder is missing, the status is reset to NOT_DOWNLOAD and no adapter is
				// attached, so the visible list has no items on this binding.
				if (!downClickCatIdPathFile.exists() && !downClickCatIdPathFile.isDirectory()) {
					Logger.debug("StickerPagerAdapter", "not exist!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
					AppPreferences.putString(categoryId + "", DownloadStatus.NOT_DOWNLOAD.toString());
				} else {
					StickerCategoryAdapter categoryWiseStickerAdapter = new StickerCategoryAdapter(categoryWiseSticker,listener);
					viewHolder.stickerList.setAdapter(categoryWiseStickerAdapter);
				}
			} else if (catIdStatus.equals(DownloadStatus.IN_PROGRESS.toString())) {
				viewHolder.stickerList.setVisibility(View.GONE);
				viewHolder.scrollView.setVisibility(View.VISIBLE);
				viewHolder.downloadButton.setText(DownloadStatus.IN_PROGRESS.toString());
				viewHolder.downloadButton.setBackgroundResource(R.drawable.button_already_buy);
				// The thumbnail URL is the density folder, then
				// collectionId/categoryId/thumbdetails.png.
				String url = StickerUtils.getDensityFolder(App.getAppContext()) + collectionId + "/" + categoryId + "/thumbdetails.png";
				Logger.debug("StickerPagerAdapter", "IN_PROGRESS thumbdetails>>>>" + url);
                
                MediaHelper.showAndStartAnimation(viewHolder.progressImage, viewHolder.progressAnimation);
                
				// SOURCE caching keeps the original fetched data on disk for later loads.
				Glide.with(App.getAppContext())
				.load(url)
				.listener(new InProgressImageListener(this, viewHolder))
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.into(viewHolder.thumbImage);
			} else {
				
				// Any other status, including NOT_DOWNLOAD, shows the download button in its buy
				// style and the same thumbnail.
				viewHolder.stickerList.setVisibility(View.GONE);
				viewHolder.scrollView.setVisibility(View.VISIBLE);
				viewHolder.downloadButton.setText(App.getAppContext().getResources().getString(R.string.sticker_download));
				viewHolder.downloadButton.setBackgroundResource(R.drawable.button_buy);
				
				String notClkcatIdStatusUrl = StickerUtils.getDensityFolder(App.getAppContext()) + collectionId + "/" + categoryId + "/thumbdetails.png";
				Logger.debug("StickerPagerAdapter", "not downloaded thum url" + notClkcatIdStatusUrl);
				
				MediaHelper.showAndStartAnimation(viewHolder.progressImage, viewHolder.progressAnimation);
				
				Glide.with(App.getAppContext())
                    .load(notClkcatIdStatusUrl)
                    .listener(new NotDownloadedImageListener(this, viewHolder))
                    .into(viewHolder.thumbImage);
			}
			// Both listeners are set for every non-recent status, including COMPLETE, where the
			// scroll view holding them is hidden.
			viewHolder.downloadButton.setOnClickListener(new StickerDownloadClickListener(this, position, viewHolder));
			viewHolder.thumbImage.setOnClickListener(new ScrollToTopClickListener(this, viewHolder));
		}
	}

	public int getCategoryId(int position){
		return stickers.get(position).getCategoryId();
	}
	
	public StickerCategory getSticker(int position){
		return stickers.get(position);
	}
	
	@Override
	public int getItemPosition(Object object) {
		return stickers.indexOf(object);
	}

}
