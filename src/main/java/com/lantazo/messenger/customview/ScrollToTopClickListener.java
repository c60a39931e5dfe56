/*
 * Click handler for a category page that scrolls its ScrollView back to the top-left, using the
 * holder it was built with to reach that ScrollView.
 */
package com.lantazo.messenger.customview;

import android.view.View;

class ScrollToTopClickListener implements android.view.View.OnClickListener {
    final StickerPagerAdapter adapter;
    final StickerViewHolder holder;

    ScrollToTopClickListener(StickerPagerAdapter pagerAdapter, StickerViewHolder viewholder)
    {
        adapter = pagerAdapter;
        holder = viewholder;
    }

    public void onClick(View view)
    {
        holder.scrollView.scrollTo(0, 0);
    }
}
