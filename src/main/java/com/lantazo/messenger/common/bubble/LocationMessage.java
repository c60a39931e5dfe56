/*
 * Binds a location chat message into a MessageViewHolder as a static map image with a description
 * and a white date label. bindItem stores the holder, sets image-section visibilities, attaches
 * click and long-click handling to the map and its overlay, then pads, styles and loads the map. A
 * tap selects the message while a send is pending, otherwise it opens ChatMapActivity at the
 * message's coordinates. A long press always selects.
 */
package com.lantazo.messenger.common.bubble;

import android.content.Intent;
import android.view.View;

import com.bumptech.glide.Glide;
import com.lantazo.messenger.chat2.ChatConstants;
import com.lantazo.messenger.common.MessageViewHolder;
import com.lantazo.messenger.gps.ChatMapActivity;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;

public class LocationMessage extends LocationMessageItem {

	/**
	 * Set in bindItem; applyPadding and loadMap read it, so they only work after binding.
	 */
	MessageViewHolder holder;

	@Override
	public int getOffset() {
		return 2;
	}

	@Override
	@SuppressWarnings("deprecation")
	public void bindItem(MessageViewHolder holder, View fastRecyclerView) {
		this.holder = holder;
		MessageViewHolder.setImageVisibility(this.holder, View.VISIBLE);
		MessageViewHolder.setEmptyVisibility(this.holder, View.GONE);
		MessageViewHolder.setVideoVisibility(this.holder, View.GONE);

		// The overlay and the map image both report to this object, so onClick and onLongClick
		// treat either the same.
		this.holder.senderEye.setOnLongClickListener(this);
		this.holder.chatImage.setOnLongClickListener(this);
		this.holder.chatImage.setOnClickListener(this);
		this.holder.senderEye.setOnClickListener(this);

		holder.senderEye.setVisibility(View.VISIBLE);
		holder.locationPin.setVisibility(View.GONE);
		holder.chatImageFakeView.setVisibility(View.GONE);

		holder.downloadStart.setVisibility(View.GONE);

		holder.senderEye.setBackgroundResource(R.drawable.map_location_ll);

		holder.imageTag.setVisibility(View.GONE);

		holder.imageDate.setVisibility(View.GONE);

		holder.locationDate.setTextColor(App.getAppContext().getResources().getColor(R.color.white));
		holder.locationDate.setVisibility(View.VISIBLE);
		holder.locationText.setText(getDescription());
		holder.locationDate.setText(getText());


		applyPadding();

		this.holder.rightMessageLayout.setBackgroundResource(getCategory());

		this.holder.rightMessageLayout.getBackground()
				.setAlpha(getMarginStart());

		// Hides the progress animation before the map request starts, because loading is delegated
		// to Glide.
		hideAnimation(holder.imageProgress, holder.imageProgressAnimation);
		loadMap();

	}

	@Override
	public void applyPadding() {
		holder.rightMessageLayout.setPadding((int) getBottomMargin(),
				(int) getSpacing(), (int) getTopMargin(),
				(int) getCornerRadius());

	}

	@Override
	public void loadMap() {

		holder.chatImage.setVisibility(View.VISIBLE);
		holder.senderEye.setVisibility(View.VISIBLE);

		// The map image URL is built from latitude and longitude concatenated as decimal text,
		// with a fixed zoom and a fixed 160 by 160 size.
		String staticMapUrl = "http://maps.google.com/maps/api/staticmap?center=" + getMessage().getLatitude() + "," + getMessage().getLongitude() + "&zoom=16&size=160x160&sensor=false";

		Glide.with(App.getAppContext())
				.load(staticMapUrl)
				.listener(new LocationMapListener(this))
				.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE)
				.into(holder.chatImage);

	}

	@Override
	public void onClick(View v) {

		// Coordinates and the intent are prepared before the switch, even for views that are not
		// handled.
		double latitude = getMessage().getLatitude();
		double longitude = getMessage().getLongitude();
		Intent intent = new Intent(App.getAppContext(), ChatMapActivity.class);

		switch (v.getId()) {
		case R.id.im_sender_eye:
		case R.id.im_chat_image: {
			if (ChatConstants.hasPendingSend) {
				getViewHolder().onMessageSelected(getMessage());

			} else {
				// Coordinates go to the map screen as double extras under the keys lat and lng.
				intent.putExtra("lat", latitude);
				intent.putExtra("lng", longitude);
				// NEW_TASK is needed because the start uses the application context.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				App.getAppContext().startActivity(intent);

			}
			break;
		}

		default: {

		}
		}
	}

	@Override
	public boolean onLongClick(View v) {
		getViewHolder().onMessageSelected(getMessage());

		return true;
	}

}
