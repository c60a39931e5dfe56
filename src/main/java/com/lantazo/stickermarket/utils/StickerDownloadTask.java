/*
 * Saves the default stickers in the background. onPreExecute marks every category IN_PROGRESS,
 * doInBackground runs saveImagesToDisk off the main thread, and onPostExecute updates the database
 * and sets COMPLETE or NOT_DOWNLOAD. Both outcomes dispatch local message 5020 with the last
 * downloaded category id.
 */
package com.lantazo.stickermarket.utils;

import android.os.AsyncTask;

import com.lantazo.authserver.CommunicationProvider;
import com.lantazo.messenger.prefs.AppPreferences;
import com.lantazo.util.Logger;

import java.util.concurrent.ExecutionException;

class StickerDownloadTask extends AsyncTask<Void, Void, Boolean> {
    final DefaultStickerManager manager;

    StickerDownloadTask(DefaultStickerManager manager) {
        super();
        this.manager=manager;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        Boolean returnValue = false;
        try {
            Logger.debug("DefaultSticker", "AsyncStickerDownloaded doInBackground");
            // If an ExecutionException or InterruptedException is thrown, the value stays false.
            returnValue = manager.saveImagesToDisk();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Logger.debug("DefaultSticker", " returnValue " + returnValue);
        return returnValue;
    }

    @Override
    protected void onPreExecute() {
        Logger.debug("DefaultSticker", "AsyncStickerDownloaded onPreExecute");
        // Runs on the main thread before the background work, so a later downloadMissingImages
        // call sees IN_PROGRESS and stops.
        manager.updateDownloadStatus(DownloadStatus.IN_PROGRESS.toString());
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Boolean result) {
        Logger.debug("DefaultSticker", "AsyncStickerDownloaded onPostExecute " + result);
        // Runs before the result is checked, so categories are marked downloaded in the database
        // even when saving failed.
        manager.updateDatabaseStatus();
        if (result) {
            Logger.debug("DefaultSticker", "Download complete :)");
            // A success also sets the boolean preference under defaultStickerName.
            AppPreferences.putBoolean(StickerUtils.defaultStickerName, true);
            manager.updateDownloadStatus(DownloadStatus.COMPLETE.toString());

            CommunicationProvider.getInstance().dispatchLocal(5020, Integer.valueOf(StickerUtils.getLastDownloaded()));
        } else {
            Logger.debug("DefaultSticker", "Download failed !!!");
            manager.updateDownloadStatus(DownloadStatus.NOT_DOWNLOAD.toString());

            CommunicationProvider.getInstance().dispatchLocal(5020, Integer.valueOf(StickerUtils.getLastDownloaded()));
        }
        super.onPostExecute(result);
    }
}
