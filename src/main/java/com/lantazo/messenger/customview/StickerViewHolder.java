/*
 * Finds and prepares the views of one sticker panel page: a grid RecyclerView for stickers, the
 * download button, the thumbnail, the scroll view and a loading image whose background is an
 * AnimationDrawable. StickerPagerAdapter builds one per page, and the image listeners use its
 * progress fields.
 */
package com.lantazo.messenger.customview;

import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;

final class StickerViewHolder
{
	Button downloadButton;
	RecyclerView stickerList;
	ImageView thumbImage;
	ImageView progressImage;
	AnimationDrawable progressAnimation;
	ScrollView scrollView;

	public StickerViewHolder(View view)
	{
		stickerList = (RecyclerView) view.findViewById(R.id.rv_sticker_image);
		// Tablets get five columns and other devices three, chosen by the isTablet boolean
		// resource.
		if(App.getAppContext().getResources().getBoolean(R.bool.isTablet)){
			stickerList.setLayoutManager(new GridLayoutManager(App.getAppContext(), 5));
		}else{
			stickerList.setLayoutManager(new GridLayoutManager(App.getAppContext(), 3));
		}
		stickerList.setHasFixedSize(true);
		downloadButton = (Button) view.findViewById(R.id.btn_sticker_download);
		thumbImage = (ImageView) view.findViewById(R.id.img_view_thumb_image);
		progressImage = (ImageView) view.findViewById(R.id.img_view_loading_progressBar);
		progressImage.setBackgroundResource(R.drawable.custom_drawable);
		scrollView=(ScrollView)view.findViewById(R.id.vertical_scroll_bar);
		// Must come after setBackgroundResource: the cast assumes R.drawable.custom_drawable
		// inflates to an AnimationDrawable and throws ClassCastException otherwise.
		progressAnimation = (AnimationDrawable) progressImage.getBackground();
	}
}
