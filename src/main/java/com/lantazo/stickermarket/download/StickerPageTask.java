/*
 * Fetches one page of sticker data in the background through StickerApiClient and returns it to a
 * ProgressListener on the UI thread. On a reply with a true "sucs", the listener receives
 * onProgress along with the caller's `tab`, so the caller can tell which request answered. Every
 * other reply receives onStart. The second constructor also sets `extra`, which is forwarded to
 * retrieveServerData.
 */
package com.lantazo.stickermarket.download;

import android.os.AsyncTask;

import com.lantazo.stickermarket.listener.ProgressListener;
import com.lantazo.stickermarket.utils.ApiResponse;
import com.lantazo.stickermarket.utils.StickerApiClient;

public class StickerPageTask extends AsyncTask<Void, Void, ApiResponse> {
    ProgressListener listener;
    StickerApiClient apiClient;
    String url;
    int page, tab, limit;
    /**
     * Stays null with the first constructor, so the client then receives null in that position.
     */
    String extra=null;

    public StickerPageTask(ProgressListener callback, String url, int reqPage, int tab, int limit) {
        this.listener = callback;
        this.url = url;
        this.page = reqPage;
        this.limit = limit;
        apiClient = new StickerApiClient();
        this.tab = tab;
    }    public StickerPageTask(ProgressListener callback, String url, int reqPage, int tab,String extra ,int limit) {
        this.listener = callback;
        this.url = url;
        this.page = reqPage;
        this.limit = limit;
        apiClient = new StickerApiClient();
        this.tab = tab;
        this.extra=extra;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected ApiResponse doInBackground(Void... params) {
        return fetchSticker(params);
    }

    protected ApiResponse fetchSticker(Void... params) {
        // Page, url, extra and limit are passed through, with null in the remaining slot.
        return apiClient.retrieveServerData(page, url, null, extra, limit);
    }

    @Override
    protected void onPostExecute(ApiResponse result) {
        deliverResult(result);

    }

    protected void deliverResult(ApiResponse result) {
        super.onPostExecute(result);
        try {
            // getBoolean throws when "sucs" is missing, and a null result throws too; both cases
            // end in the catch below.
            if (result.getJson() != null && result.getJson().getBoolean("sucs")) {
                // The null check lets a task run without a listener and just drop its result.
                if (listener != null)
                    listener.onProgress(result, tab, true);
            } else {
                if (listener != null)
                    listener.onStart(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Exceptions are reported as a failure through onStart.
            listener.onStart(result);
        }
    }

}
