/*
 * Handles a tap on a sticker by adding it to recents through the adapter, throttled by the
 * clickCount and lastClickTime the adapter shares across all its cells.
 */
package com.lantazo.messenger.customview;

import android.view.View;

import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.messenger.common.ToastUtils;
import com.lantazo.stickermarket.utils.StickerImage;
import com.lantazo.util.Logger;

class StickerClickListener implements View.OnClickListener {
    final CategoryWiseStickerAdapter adapter;
    final StickerImage sticker;

    StickerClickListener(CategoryWiseStickerAdapter adapter, StickerImage stickerImage) {
        this.adapter = adapter;
        this.sticker = stickerImage;
    }

    @Override
    public void onClick(View v) {
        Logger.debug("CategoryWiseStrickerDataAdapter", "CategoryWiseStrickerDataAdapter on click");
        // a burst of up to 5 clicks is accepted, then a 3 second pause is required
        if (adapter.clickCount < 5) {
            adapter.clickCount++;
            adapter.addToRecent(sticker);
            adapter.lastClickTime = System.currentTimeMillis();
            return;
        }
        long currentTime = System.currentTimeMillis();
        if (currentTime - adapter.lastClickTime >= 3000L) {
            adapter.clickCount = 0;
            adapter.addToRecent(sticker);
            return;
        }
        ToastUtils.showToastResource(App.getAppContext(), R.string.please_wait);
    }
}
