/*
 * Click listener that makes a clicked view act like the system Back button on the home collection
 * screen.
 */
package com.lantazo.stickermarket.activity;

import android.view.View;

class HomeCollectionBackListener implements View.OnClickListener
{
	final HomeCollectionStickerActivity activity;

	HomeCollectionBackListener (HomeCollectionStickerActivity activity)
	{
		this.activity = activity;
	}

	public void onClick(View view) {
		activity.onBackPressed();
	}
}
