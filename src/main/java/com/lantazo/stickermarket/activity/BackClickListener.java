/*
 * Click listener that forwards every click on its view to the collection activity's onBackPressed,
 * so the view acts like the system back key.
 */
package com.lantazo.stickermarket.activity;

import android.view.View;

class BackClickListener implements View.OnClickListener {

    /**
     * the activity this listener is attached to
     */
    final CollectionStickerActivity collectionActivity;

    BackClickListener(CollectionStickerActivity activity) {
        collectionActivity = activity;
    }

    @Override
    public void onClick(View v) {
        collectionActivity.onBackPressed();
    }

}
