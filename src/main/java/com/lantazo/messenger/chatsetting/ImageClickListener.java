/*
 * Click handler for a pager page's play button that opens the media full-screen in
 * ImageViewActivity, unless a call is connected.
 */
package com.lantazo.messenger.chatsetting;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.lantazo.messenger.multimedia.ImageViewActivity;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.voicesdk.CallProperty;

class ImageClickListener implements View.OnClickListener {
	final MediaPagerAdapter adapter;
	final int position;

	ImageClickListener(MediaPagerAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// While a call is connected, only a toast is shown and nothing is opened.
		if(CallProperty.getInstance().isConnected()){
			Toast.makeText(App.getAppContext(),R.string.another_media, Toast.LENGTH_LONG).show();
			return;
		}
		Intent intent = new Intent(App.getAppContext(), ImageViewActivity.class);
		intent.putExtra("imageUrl", adapter.items.get(position).getName());
		intent.putExtra("type_action", 9);
		// NEW_TASK is needed because the activity is started from the application context, not
		// from an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		App.getAppContext().startActivity(intent);
	}
}
