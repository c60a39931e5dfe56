/*
 * Pager adapter for the full-screen media viewer, with one page per ChatSettings item. Each page
 * shows either a video thumbnail with a play button, or an image loaded as a bitmap into
 * AdapterImageTarget. The play button opens the item through ImageClickListener.
 */
package com.lantazo.messenger.chatsetting;

import android.support.v4.view.PagerAdapter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lantazo.messenger.chat2.MediaHelper;
import com.lantazo.messenger.customview.TouchImageView;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class MediaPagerAdapter extends PagerAdapter{

	List<ChatSettings> items = new ArrayList<>();
	/**
	 * Holds the container from the most recent instantiateItem call.
	 */
	ViewGroup container;
	
	public MediaPagerAdapter(List<ChatSettings> items) {
		this.items = items;
	}
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// A page is the very View returned by instantiateItem(ViewGroup, int), so an identity comparison is
		// enough.
		return view == object;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = LayoutInflater.from(App.getAppContext()).inflate(R.layout.chat_image_adapter, null, false);
		TouchImageView imageView = (TouchImageView)view.findViewById(R.id.chat_image);
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
			// Same transition name as the grid thumbnails, which lets the tapped thumbnail animate
			// into this image.
			imageView.setTransitionName("profile_chat");
		}
		ImageView player_button = (ImageView) view.findViewById(R.id.vedio_preview_play_sender);
		String imagePath = items.get(position).getName();
		Logger.debug("IMAGE_PICKER", "adapter imagePath:" + imagePath);
		if (items.get(position).isEnabled()) {
			player_button.setVisibility(View.VISIBLE);
			MediaHelper.loadVideoThumb(imagePath, imageView);
		} else {
			player_button.setVisibility(View.GONE);
			AdapterImageTarget imageTarget = new AdapterImageTarget(this, imagePath, imageView);
			// Memory and disk caches are both skipped, so each time a page is created the file is
			// decoded again.
			Glide
					.with(App.getAppContext())
					.load(imagePath)
					.asBitmap()
					.skipMemoryCache(true)
					.diskCacheStrategy(DiskCacheStrategy.NONE)
					.into(imageTarget);
		}
		player_button.setOnClickListener(new ImageClickListener(this, position));
		view.setTag(items.get(position).getName());
		container.addView(view, 0);
		this.container = container;
		return view;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the exact View returned by instantiateItem, the same object isViewFromObject
		// compares.
		container.removeView((View) object);
	}
}
