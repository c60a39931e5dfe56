/*
 * Fetches the default sticker catalog and makes sure each listed sticker image ends up on local
 * storage and in the sticker database. fetchDefaultStickers starts an API task. Its onSuccess
 * callback parses categories into categoryMap (category id to sort order) and images into
 * stickerImages. When autoDownload is set, it then calls downloadMissingImages, which preloads
 * missing images through Glide and tracks them in pendingUrls. If nothing needed queuing, or once
 * GlideDownloadListener sees pendingUrls empty, a StickerDownloadTask runs saveImagesToDisk in the
 * background; that method copies each cached image into a per-category folder and inserts it into
 * the database. Status is kept per category id as a string in AppPreferences, and categoryMap and
 * stickerImages must be filled by onSuccess before any other method runs.
 */
package com.lantazo.stickermarket.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.bumptech.glide.Glide;
import com.lantazo.messenger.chat2.MediaHelper;
import com.lantazo.messenger.prefs.AppPreferences;
import com.lantazo.ringlite.App;
import com.lantazo.stickermarket.database.StickerDatabase;
import com.lantazo.stickermarket.download.StickerApiTask;
import com.lantazo.stickermarket.listener.CategoryResultListener;
import com.lantazo.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DefaultStickerManager implements CategoryResultListener {
    /**
     * Built once per instance, so the timestamp parameter is taken when the manager is created,
     * not on each fetch.
     */
    String categoriesUrl = StickerUtils.getDefaultUrl() + StickerUtils.getTimestampParam();
    Context context;
    boolean autoDownload;
    /**
     * URLs queued with Glide and not yet ready. GlideDownloadListener removes each one on success
     * and starts the save task when the map empties. It is recreated on every
     * downloadMissingImages call.
     */
    HashMap<String, Boolean> pendingUrls;
    ArrayList<StickerImage> stickerImages;
    /**
     * Category id to sort order, kept in response order. Both values go into every local path and
     * URL, and the keys drive every status update.
     */
    LinkedHashMap<Integer, Integer> categoryMap;
    /**
     * After onSuccess this holds only the last category parsed.
     */
    StickerCategory currentCategory = null;

    public DefaultStickerManager(Context context, boolean autoDownload) {
        this.context = context;
        this.autoDownload = autoDownload;
    }

    /**
     * The typeAll type id is what makes onSuccess parse the response as the full catalog.
     */
    public void fetchDefaultStickers() {
        StickerApiTask contactApiTask = new StickerApiTask(this, categoriesUrl, 1, StickerUtils.typeAll);
        Logger.debug("DefaultSticker", "Default url:" + categoriesUrl);
        // executeOnExecutor exists only from API 11; older versions fall back to execute().
        if (Build.VERSION.SDK_INT >= 11) {
            contactApiTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            contactApiTask.execute();
        }
    }

    /**
     * Checks images in order. If any image's category already reads IN_PROGRESS, the method
     * returns at once: downloads queued earlier in the loop keep running and no status is changed.
     */
    public void downloadMissingImages() {
        boolean imagesExists = true;
        String downloadStatus = "";
        pendingUrls = new HashMap<>();

        int size = stickerImages.size();
        for (int i = 0; i < size; i++) {
            // Despite the variable name, this is the image's category id, which keys both the
            // preferences and categoryMap.
            int stickerId = stickerImages.get(i).getCategoryId();
            downloadStatus = AppPreferences.getString("" + stickerId, DownloadStatus.NOT_DOWNLOAD.toString());
            Logger.debug("DefaultSticker", "downloadStatus:>>>>" + downloadStatus);
            if (downloadStatus.equalsIgnoreCase(DownloadStatus.IN_PROGRESS.toString())) {
                return;
            }

            // Unboxing throws a NullPointerException if an image names a category id that is not
            // in categoryMap.
            int sortOrderId = categoryMap.get(stickerId);
            // Remote URL is the density folder, then sort order, category id and file name; for
            // example sort order 3, category 12 and "a.png" give "<density>3/12/a.png".
            final String imgUrl = StickerUtils.getDensityFolder(App.getContext()) + sortOrderId + "/" + stickerId + "/" + stickerImages.get(i).getImageUrl();
            Logger.debug("DefaultSticker", " downLoadImageWithEmoticon>> " + imgUrl + ":" + pendingUrls.containsKey(imgUrl));

            // The local name drops the extension, matching the name saveImageFile writes.
            String localImgPath = StickerUtils.stripImageExtension(stickerImages.get(i).getImageUrl());
            String stickerSdcardFilePath = MediaHelper.getStickerDir(context) + sortOrderId + "/" + stickerId + "/" + localImgPath;
            Logger.debug("DEFAULT_STICKER", "sdcardFilePath:" + stickerSdcardFilePath);
            File stickerSdcardFilePathFile = new File(stickerSdcardFilePath);
            // The pendingUrls check keeps an image listed twice from being preloaded twice.
            if (!stickerSdcardFilePathFile.exists() && !stickerSdcardFilePathFile.isDirectory() && !pendingUrls.containsKey(imgUrl)) {
                pendingUrls.put(imgUrl, false);
                downloadImage(imgUrl);
                Logger.debug("DefaultSticker", " url " + imgUrl);
                imagesExists = false;
            }



        }
        // Nothing was queued, so the save task starts directly, unless the first category's status
        // already reads IN_PROGRESS.
        if (imagesExists) {
            Logger.debug("DefaultSticker", " from else                  completed ");
            downloadStatus = currentDownloadStatus();
            Logger.debug("DefaultSticker", "downloadStatus:>>>>" + downloadStatus);
            if (!downloadStatus.equalsIgnoreCase(DownloadStatus.IN_PROGRESS.toString())) {
                StickerDownloadTask stickerDownloadTask = new StickerDownloadTask(this);
                stickerDownloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } else {
            Logger.debug("DefaultSticker", "allDownloaded" + imagesExists);
            // Downloads are pending, so every category is set to NOT_DOWNLOAD until the listener
            // starts the save task.
            updateDownloadStatus(DownloadStatus.NOT_DOWNLOAD.toString());
        }
    }

    /**
     * Runs through StickerDownloadTask on a background thread, because Glide's get() blocks. It
     * returns true only if the last result was a success and no copy failed. An image whose cached
     * source file is missing leaves both result and failed unchanged. An empty image list returns
     * false.
     */
    public boolean saveImagesToDisk() throws InterruptedException, ExecutionException {
        boolean result = false;
        boolean failed = false;
        int size = stickerImages.size();
        for (int i = 0; i < size; i++) {
            int stickerId = stickerImages.get(i).getCategoryId();
            int sortOrderId = categoryMap.get(stickerId);
            // Here the name keeps its extension, for both the URL and the existence check; the
            // extension is stripped only when the name is passed to saveImageFile.
            String localImgPath = stickerImages.get(i).getImageUrl();
            String stickerSdcardFilePath = MediaHelper.getStickerDir(context) + sortOrderId + "/" + stickerId + "/" + localImgPath;

            Logger.debug("DEFAULT_STICKER", "sdcardFilePath:" + stickerSdcardFilePath);
            File stickerSdcardFilePathFile = new File(stickerSdcardFilePath);
            if (!stickerSdcardFilePathFile.exists() && !stickerSdcardFilePathFile.isDirectory()) {
                Logger.debug("DEFAULT_STICKER", "file path not exist");
                String imgUrl = StickerUtils.getDensityFolder(App.getContext()) + sortOrderId + "/" + stickerId + "/" + localImgPath;
                Logger.debug("DefaultSticker", "storeImageAsEmoticonDownloadedFromBackground>>URL" + imgUrl);
                // blocks until the image has been downloaded into the image cache
                File sourceFile = Glide.with(App.getContext())
                        .load(imgUrl)
                        .downloadOnly(500, 500)
                        .get();
                String urlString = imgUrl;
                Logger.debug("DefaultSticker", "storeImageAsEmoticonDownloadedFromBackground>>" + sourceFile.getAbsolutePath() + ":urlString:" + urlString);
                if (sourceFile.exists()) {
                    InputStream in = null;
                    try {
                        in = new FileInputStream(sourceFile);

                        // The whole cached file is read into memory in 8 KB chunks before
                        // saveImageFile writes it out.
                        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                        byte[] buf = new byte[8192];
                        int read;
                        while ((read = in.read(buf)) != -1) {
                            buffer.write(buf, 0, read);
                        }
                        result = saveImageFile(buffer.toByteArray(), StickerUtils.stripImageExtension(stickerImages.get(i).getImageUrl()), sortOrderId, stickerId, stickerImages.get(i));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        result = false;
                    } catch (IOException e) {
                        e.printStackTrace();
                        result = false;
                    } finally {
                        MediaHelper.closeQuietly(in);
                    }
                    // result is overwritten for each image, so failed carries any earlier failure
                    // through to the return.
                    failed |= !result;
                }
            } else {
                Logger.debug("DEFAULT_STICKER", "file path exist");
                // An image whose file already exists counts as a success.
                result = true;
            }
        }
        return result && !failed;
    }

    /**
     * Writes the bytes to <stickerDir>/<sortOrder>/<categoryId>/<imageName>, sets the relative
     * path on the image and returns the database insert result. It returns true if the file
     * already exists, and false if the name resolves outside the folder or the write fails.
     */
    private boolean saveImageFile(final byte[] imageBytes, final String imageName, final int sortOrderId, final int stickerId, StickerImage singleImage) throws IOException {
        boolean result = false;
        FileOutputStream out = null;
        StickerDatabase database = null;
        String iconsStoragePath = MediaHelper.getStickerDir(context) + "/" + sortOrderId + "/" + stickerId + "/";
        Logger.debug("DefaultSticker", "storeImage>>>iconsStoragePath:" + iconsStoragePath);

        File saveIconsPathFile = new File(iconsStoragePath);
        // A .nomedia file keeps Android's media scanner from indexing the sticker images.
        File nomediaFile = new File(iconsStoragePath, ".nomedia");
        // Failures here are only logged; if the folder is missing, the later write fails and is
        // caught below.
        try {
            saveIconsPathFile.mkdirs();
            nomediaFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            String filePath = saveIconsPathFile.toString() + "/" + imageName;
            Logger.debug("DefaultSticker", "storeImage>>>filePath:" + filePath);
            File saveImagePathFile = new File(filePath);
            // imageName comes from the server response, so a name such as "../x" could resolve
            // outside the category folder; such names are rejected here.
            if (!isInsideDirectory(saveIconsPathFile, saveImagePathFile)) {
                Logger.debug("DEFAULT_STICKER", "image path outside sticker directory:" + filePath);
                return false;
            }
            if (!saveImagePathFile.exists() && !saveImagePathFile.isDirectory()) {
                Logger.debug("DEFAULT_STICKER", "directory not exist");
                out = new FileOutputStream(filePath);
                out.write(imageBytes);
                database = new StickerDatabase(App.getContext());
                try {
                    database.open();
                    // The stored path is relative to the sticker directory, e.g. "3/12/a" for sort
                    // order 3 and category 12.
                    String image_Path = sortOrderId + "/" + stickerId + "/" + imageName;
                    Logger.debug("DefaultSticker", "image_Path>>>image_Path:" + filePath);
                    singleImage.setImagePath(image_Path);
                    result = database.insertImage(singleImage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Logger.debug("DEFAULT_STICKER", "directory exist");
                result = true;
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            // out is non-null only once the file has been opened, so this removes a partly written
            // file.
            if (out != null) {
                new File(saveIconsPathFile, imageName).delete();
            }
        } finally {
            // The finally block also runs on the early return above. If out.close() throws, the
            // IOException goes to the caller.
            if (database != null) {
                database.close();
            }
            if (out != null) {
                out.close();
            }
        }
        return result;
    }

    /**
     * Compares canonical paths, which resolve ".." segments. The trailing separator keeps a
     * sibling folder such as "12b" from matching the directory "12".
     */
    private static boolean isInsideDirectory(File directory, File file) throws IOException {
        String directoryPath = directory.getCanonicalPath();
        if (!directoryPath.endsWith(File.separator)) {
            directoryPath = directoryPath + File.separator;
        }
        return file.getCanonicalPath().startsWith(directoryPath);
    }

    /**
     * preload fetches the image into Glide's cache without displaying it. The listener is called
     * asynchronously with the same URL as its model.
     */
    public void downloadImage(final String urlString) {
        Logger.debug("DefaultSticker", "downloadWithGlide urlString:" + urlString);
        Glide.with(App.getContext())
                .load(urlString)
                .listener(new GlideDownloadListener(this))
                .preload(500, 500);
    }

    /**
     * Writes the status under every category id. Any status other than COMPLETE also records the
     * category in the name cache, which updateDatabaseStatus clears.
     */
    final void updateDownloadStatus(String status) {
        for (int key : categoryMap.keySet()) {
            Logger.debug("DefaultSticker", "key:" + key + ":downloadStatus:" + status);
            AppPreferences.putString("" + key, status);
            if (!status.equalsIgnoreCase(DownloadStatus.COMPLETE.toString()) && !StickerUtils.getNameCache().containsKey(key)) {
                Logger.debug("DefaultSticker", "key:" + key + ":downloadStatus:" + status + "put at remove list");
                StickerUtils.getNameCache().put(key, status);
            }
        }
    }

    /**
     * Marks every category as downloaded in the database and removes it from the name cache,
     * opening and closing the database once per category. It runs after every save attempt,
     * whether or not the attempt succeeded.
     */
    final void updateDatabaseStatus() {
        StickerDatabase database = new StickerDatabase(App.getContext());
        for (int key : categoryMap.keySet()) {
            Logger.debug("DefaultSticker", "updateDownloadStatusAtDB key:" + key);
            try {
                database.open();
                database.updateDownloadState(key, true, "DefaultSticker");
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                database.close();
                if (StickerUtils.getNameCache().containsKey(key)) {
                    StickerUtils.getNameCache().remove(key);
                }
            }
        }
    }

    /**
     * Only the first category's status is read and taken to stand for all of them; the result is
     * "" when categoryMap is empty.
     */
    private String currentDownloadStatus() {
        String downloadStatus = "";
        for (int key : categoryMap.keySet()) {
            downloadStatus = AppPreferences.getString("" + key, DownloadStatus.NOT_DOWNLOAD.toString());
            break;
        }
        Logger.debug("DefaultSticker", "downloadStatus:" + downloadStatus);
        return downloadStatus;
    }

    @Override
    public void onSuccess(ApiResponse data, int categoryId) {
        // Only the full-catalog response is handled; responses for any other type id are ignored.
        if (categoryId == StickerUtils.typeAll) {
            JSONObject jobject = data.getJson();
            Logger.debug("DefaultSticker", "jobject:" + jobject);
            // A new map is built on each response, so categories from an earlier fetch drop out.
            categoryMap = new LinkedHashMap<>();
            StickerDatabase database = new StickerDatabase(this.context);
            try {
                if (jobject.getBoolean("sucs")) {
                    JSONArray jsonArray = jobject.getJSONArray("categoriesList");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        currentCategory = new StickerCategory();
                        currentCategory.setBannerName(jsonArray.getJSONObject(i).getString("cgBnrImg"));
                        currentCategory.setBackgroundColor(jsonArray.getJSONObject(i).getString("txtColor"));
                        currentCategory.setName(jsonArray.getJSONObject(i).getString("sctName"));
                        currentCategory.setDetailsName(jsonArray.getJSONObject(i).getString("dtlImg"));
                        currentCategory.setIconName(jsonArray.getJSONObject(i).getString("icn"));
                        currentCategory.setDescription(jsonArray.getJSONObject(i).getString("dcpn"));
                        currentCategory.setVisible(jsonArray.getJSONObject(i).getBoolean("free"));
                        currentCategory.setFeatured(jsonArray.getJSONObject(i).getBoolean("cgNw"));
                        currentCategory.setScale((float) jsonArray.getJSONObject(i).getDouble("prz"));
                        currentCategory.setSortOrder(jsonArray.getJSONObject(i).getInt("sClId"));
                        currentCategory.setCategoryId(jsonArray.getJSONObject(i).getInt("sCtId"));
                        currentCategory.setStickerCount(jsonArray.getJSONObject(i).getInt("rnk"));
                        currentCategory.setTextColor(jsonArray.getJSONObject(i).getString("thmColor"));

                        // Each catalog category is marked downloaded before any of its images are
                        // saved.
                        StickerUtils.markDownloaded(currentCategory.getCategoryId());
                        currentCategory.setDownloaded(true);
                        // If a category id repeats, the sort order from its last occurrence wins.
                        categoryMap.put(currentCategory.getCategoryId(), currentCategory.getSortOrder());
                        try {
                            database.open();
                            database.insertCategory(currentCategory);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            database.close();
                        }

                    }
                    JSONArray jsonImagesList = jobject.getJSONArray("imagesList");
                    stickerImages = new ArrayList<>();
                    for (int i = 0; i < jsonImagesList.length(); i++) {
                        StickerImage singleImage = new StickerImage();
                        JSONObject image = jsonImagesList.getJSONObject(i);
                        singleImage.setStickerId(image.getInt("imId"));
                        singleImage.setCategoryId(image.getInt("sCtId"));
                        singleImage.setImageUrl(image.getString("imUrl"));
                        stickerImages.add(singleImage);
                    }
                    // Without autoDownload the lists are only parsed and kept.
                    if (autoDownload) {
                        if (stickerImages.size() > 0) {
                            downloadMissingImages();
                        }
                    }
                }
            } catch (JSONException e) {
            }
        }
    }

    /**
     * A failed catalog request changes no status and starts no download.
     */
    @Override
    public void onFailure(ApiResponse data, int categoryId) {

    }
}
