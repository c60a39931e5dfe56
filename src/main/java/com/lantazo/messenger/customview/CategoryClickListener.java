/*
 * Adds a tapped sticker to the recent list through the shared StickerCategoryAdapter. Its counter
 * and timestamp live on that adapter, so all listeners built on one adapter share a single
 * throttle.
 */
package com.lantazo.messenger.customview;

import android.view.View;

import com.lantazo.messenger.common.ToastUtils;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.stickermarket.utils.StickerImage;
import com.lantazo.util.Logger;

class CategoryClickListener implements View.OnClickListener {
    final StickerCategoryAdapter adapter;
    final StickerImage category;

    CategoryClickListener(StickerCategoryAdapter adapter, StickerImage category) {
        this.adapter = adapter;
        this.category = category;
    }

    // Accepts five quick selections, then waits three seconds before accepting more.
    @Override
    public void onClick(View view) {
        Logger.debug("CategoryWiseStrickerDataAdapter", "CategoryWiseStrickerDataAdapter on click");
        if (this.adapter.visibleCount < 5) {
            this.adapter.visibleCount++;
            this.adapter.addStickerToRecent(this.category);
            this.adapter.lastUpdateTime = System.currentTimeMillis();
        } else if (System.currentTimeMillis() - this.adapter.lastUpdateTime >= 3000) {
            // Resetting to zero lets the next five taps through the first branch again.
            this.adapter.visibleCount = 0;
            this.adapter.addStickerToRecent(this.category);
        } else {
            ToastUtils.showToastResource(App.getAppContext(), R.string.please_wait);
        }
    }
}
