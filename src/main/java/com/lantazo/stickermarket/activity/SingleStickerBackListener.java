/*
 * Click listener that sends the single-sticker screen through its normal Back handling whenever
 * its view is clicked.
 */
package com.lantazo.stickermarket.activity;

import android.view.View;

class SingleStickerBackListener implements View.OnClickListener
{
	final SingleStickerActivity activity;

	SingleStickerBackListener(SingleStickerActivity activity)
	{
		this.activity = activity;
	}

	public void onClick(View view) {
		activity.onBackPressed();
	}
}
