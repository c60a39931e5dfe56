/*
 * Starts the download of a sticker category from its pager page. It looks up the category by the
 * page position it was built with and switches the page's button to the in-progress text and
 * background. It then hands the category to a new DirectStickerDownloader.
 */
package com.lantazo.messenger.customview;

import android.view.View;

import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.stickermarket.utils.DirectStickerDownloader;
import com.lantazo.stickermarket.utils.DownloadStatus;
import com.lantazo.stickermarket.utils.StickerCategory;

class StickerDownloadClickListener implements android.view.View.OnClickListener {
    final StickerPagerAdapter adapter;
    final int position;
    final StickerViewHolder holder;

    StickerDownloadClickListener(StickerPagerAdapter pagerAdapter, int itemPosition, StickerViewHolder viewholder)
    {
        adapter = pagerAdapter;
        position = itemPosition;
        holder = viewholder;
    }

    public void onClick(View view)
    {
        // position was fixed when the page was bound, so it must still index the same category in
        // adapter.stickers.
        StickerCategory stickerCategory = adapter.stickers.get(position);
        
        holder.downloadButton.setText(DownloadStatus.IN_PROGRESS.toString());
		holder.downloadButton.setBackgroundResource(R.drawable.button_already_buy);
        new DirectStickerDownloader(App.getAppContext())
 		.startDownloading(stickerCategory);
        
    }
}
