/*
 * Handles the answer to the remove-sticker dialog: on the positive button it deletes the sticker
 * by path from the sticker database, then dispatches a local event through CommunicationProvider
 * that depends on whether recent stickers remain.
 */
package com.lantazo.messenger.customview;

import android.content.DialogInterface;

import com.lantazo.authserver.CommunicationProvider;
import com.lantazo.ringlite.App;
import com.lantazo.stickermarket.database.StickerDatabase;
import com.lantazo.stickermarket.utils.StickerUtils;
import com.lantazo.util.Logger;

class RemoveStickerDialogListener implements DialogInterface.OnClickListener {
    final CategoryWiseStickerAdapter adapter;
    final String path;

    RemoveStickerDialogListener(CategoryWiseStickerAdapter adapter, String str) {
        this.adapter = adapter;
        this.path = str;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int item) {
        Logger.debug("CategoryWiseStrickerDataAdapter", "showRemoveSelectedImageDialog>>>>>>path" + this.path);
        switch (item) {
            // click yes
            case -1:
                // Starts as true, so a failed open, a thrown delete or a negative delete result
                // still leads to event 5032.
                boolean hasRecentStickers = true;
                StickerDatabase stickerDatabase = new StickerDatabase(App.getAppContext());
                try {
                    stickerDatabase.open();
                    if (stickerDatabase.deleteSticker(this.path, "CategoryWiseStrickerDataAdapter") >= 0) {
                        hasRecentStickers = stickerDatabase.hasRecentStickers();
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                } finally {
                    stickerDatabase.close();
                    // The dispatch sits in finally, so it runs even when a database call throws;
                    // 5020 with StickerUtils.getLastDownloaded() goes out only after the last
                    // recent sticker is gone.
                    if (hasRecentStickers) {
                        CommunicationProvider.getInstance().dispatchLocal(5032, null);
                    } else {
                        CommunicationProvider.getInstance().dispatchLocal(5020
                                , Integer.valueOf(StickerUtils.getLastDownloaded()));
                    }
                }
                return;
            // Any other button closes the dialog without action.
            default:
                return;
        }
    }
}
