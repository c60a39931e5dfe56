/*
 * Requests the image list for one category and hands it to CategoryStickerDownloadTask.
 * startDownloading caches the category by id in StickerUtils and starts an API task. onSuccess
 * then parses the images, caches the list by category id and, if the category is still cached,
 * starts the download task. If the JSON cannot be parsed, the category's status is reset to
 * NOT_DOWNLOAD, and onFailure dispatches local message 5020 with the id.
 */
package com.lantazo.stickermarket.utils;

import android.app.NotificationManager;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;

import com.lantazo.authserver.CommunicationProvider;
import com.lantazo.messenger.prefs.AppPreferences;
import com.lantazo.stickermarket.download.StickerApiTask;
import com.lantazo.stickermarket.listener.CategoryResultListener;
import com.lantazo.util.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Downloads the image list for a single category. The category is cached so the response can be
 * matched back to it, then its images go to CategoryStickerDownloadTask.
 */
public class DirectStickerDownloader implements CategoryResultListener {
    Context context;
    NotificationCompat.Builder notificationCompat;
    NotificationManager notificationManager;

    /**
     * Query parameter name, giving a URL such as "<handlerUrl>categoryId=12<timestamp>".
     */
    String categoryKey = "categoryId";


    int lastCategoryId;

    public DirectStickerDownloader(Context context) {
        this.context = context;
    }

    public void startDownloading(StickerCategory stickerCategory) {

        // The category is cached first so that onSuccess can find it by id when the response
        // arrives.
        StickerUtils.getCategoryCache().put(stickerCategory.getCategoryId(), stickerCategory);
        Logger.debug("DirectStickerDownloadFromShowBar", "startDownloading>>>" + StickerUtils.getCategoryCache().size() + ", catId = " + stickerCategory.getCategoryId());
        String path = StickerUtils.getStickerHandlerUrl() + categoryKey + "=" + stickerCategory.getCategoryId() + StickerUtils.getTimestampParam();
        StickerApiTask contact = new StickerApiTask(this, path, 1, stickerCategory.getCategoryId());
        Logger.debug("DirectStickerDownloadFromShowBar", "startDownloading path:" + path);
        contact.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        lastCategoryId = stickerCategory.getCategoryId();
    }

    void saveDownloadStatus(int catId, String status) {
        AppPreferences.putString(catId + "", status);
    }

    @Override
    public void onSuccess(ApiResponse data, int categoryId) {
        try {
            // -1 means no category, so nothing is parsed or broadcast for it.
            if (categoryId != -1) {
                JSONObject json = data.getJson();
                Logger.debug("DirectStickerDownloadFromShowBar", "resultSucess:" + json.toString());
                if (json.getBoolean("sucs")) {
                    ArrayList<StickerImage> stickerImages = new ArrayList<>();
                    JSONArray jsonArray = json.getJSONArray("imagesList");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        StickerImage image = new StickerImage();
                        JSONObject object = jsonArray.getJSONObject(i);
                        image.setStickerId(object.getInt("imId"));
                        // from here on the category id of the last parsed image is used
                        categoryId = object.getInt("sCtId");
                        image.setCategoryId(categoryId);
                        image.setImageUrl(object.getString("imUrl"));
                        stickerImages.add(image);
                    }
                    // The key is the sCtId of the last image parsed, or the requested id if the
                    // list is empty.
                    StickerUtils.getStickerListCache().put(categoryId, stickerImages);
                    if (stickerImages.size() > 0) {
                        // A download starts only for a category still present in the cache.
                        if (StickerUtils.getCategoryCache().containsKey(categoryId)) {
                            Logger.debug("DirectStickerDownloadFromShowBar", "Starting download");
                            StickerCategory category = StickerUtils.getCategoryCache().get(categoryId);
                            CategoryStickerDownloadTask task = new CategoryStickerDownloadTask(this, category);
                            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // If the error happens after an image was parsed, categoryId now holds that image's
            // category id rather than the requested one.
            if (categoryId != -1)
                saveDownloadStatus(categoryId, DownloadStatus.NOT_DOWNLOAD.toString());
            onFailure(data, categoryId);
            e.printStackTrace();
        }

    }

    @Override
    public void onFailure(ApiResponse data, int categoryId) {
        if (categoryId != -1) {
            CommunicationProvider.getInstance().dispatchLocal(5020, Integer.valueOf(categoryId));
        }

    }
}
