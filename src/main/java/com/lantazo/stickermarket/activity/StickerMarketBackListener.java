/*
 * Click listener that routes any click on its view to the sticker market screen's onBackPressed.
 */
package com.lantazo.stickermarket.activity;

import android.view.View;

class StickerMarketBackListener implements View.OnClickListener
{
	final StickerMarketActivity activity;

	StickerMarketBackListener(StickerMarketActivity activity)
	{
		this.activity = activity;
	}

	public void onClick(View view) {
		activity.onBackPressed();
	}
}
