/*
 * Holder for one media cell in the history grid, caching the thumbnail, checkbox and play-button
 * views that the adapter and click listeners toggle.
 */
package com.lantazo.messenger.chatsetting;

import android.support.v7.widget.RecyclerView;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lantazo.ringlite.R;

public class MediaViewHolder extends RecyclerView.ViewHolder {
	ImageView checkBox;
	ImageView thumbView;
	ImageView playButton;
	private RelativeLayout background;
	final MediaHistoryAdapter adapter;
	private View rowView;

	public MediaViewHolder(MediaHistoryAdapter adapter, View itemView) {
		super(itemView);
		this.adapter = adapter;
		this.rowView = itemView;
		thumbView = (ImageView) itemView.findViewById(R.id.thumb_image_view);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			// Every thumbnail gets the same transition name; only the one passed to
			// makeSceneTransitionAnimation takes part in the shared-element animation.
			thumbView.setTransitionName("profile_chat");
		}
		checkBox = (ImageView) itemView.findViewById(R.id.checkBox1);
		playButton = (ImageView) itemView.findViewById(R.id.player_btn);
		background = (RelativeLayout) itemView.findViewById(R.id.backgroundLayout);
		background.setBackgroundColor(Color.TRANSPARENT);
	}
}
