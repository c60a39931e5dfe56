/*
 * Fetches sticker data from `url` on a background thread through StickerApiClient, using the given
 * page and limit. doInBackground delegates to fetchSticker, and onPostExecute delegates to
 * deliverResult. A reply whose JSON has a true "sucs" goes to the listener's onSuccess; every
 * other outcome goes to onFailure.
 */
package com.lantazo.stickermarket.download;

import android.os.AsyncTask;

import com.lantazo.stickermarket.listener.CategoryResultListener;
import com.lantazo.stickermarket.utils.ApiResponse;
import com.lantazo.stickermarket.utils.StickerApiClient;
import com.lantazo.util.Logger;

public class StickerApiTask extends AsyncTask<Void, Void, ApiResponse> {
    CategoryResultListener listener;
    StickerApiClient apiClient;
    String url;
    int page, limit;

    public StickerApiTask(CategoryResultListener callback, String url, int page, int limit) {
        this.listener = callback;
        this.url = url;
        this.page = page;
        this.limit = limit;
        apiClient = new StickerApiClient();
        Logger.debug("GetStickerApi", "url:" + url);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Logger.debug("GetStickerApi", "pre execut:" + url);
    }

    @Override
    protected ApiResponse doInBackground(Void... params) {
        return fetchSticker(params);
    }

    protected ApiResponse fetchSticker(Void... params) {
        Logger.debug("GetStickerApi", "doInBackground  " + url);
        // The two null arguments are passed as-is, unlike StickerPageTask, which can pass an extra
        // string.
        return apiClient.retrieveServerData(page, url, null, null, limit);
    }

    @Override
    protected void onPostExecute(ApiResponse result) {
        deliverResult(result);

    }

    protected void deliverResult(ApiResponse result) {
        super.onPostExecute(result);
        try {
            // A missing "sucs" key or a null result throws inside the try, and the catch turns it
            // into onFailure.
            if (result.getJson() != null && result.getJson().getBoolean("sucs")) {
                Logger.debug("GetStickerApi", "message" + result.getJson().toString());
                Logger.debug("GetStickerApi", "Notify>>>>>>>>>>");
                // Success passes the response's own extra value; both failure calls pass `limit`
                // instead.
                listener.onSuccess(result, result.getExtra());

            } else {
                Logger.debug("GetStickerApi", "failed!!!");
                listener.onFailure(result, limit);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On an exception the listener still hears a failure, possibly with a null result.
            listener.onFailure(result, limit);
        }
    }

}
