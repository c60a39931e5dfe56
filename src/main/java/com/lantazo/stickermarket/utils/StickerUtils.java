/*
 * Static helpers for the sticker market. They build server URLs and query strings from
 * ServerConfig and the signed-in user, record which default sticker sets were downloaded in
 * AppPreferences, pick an image folder by screen density, and delete a category's images from
 * disk. Three lazily created static maps act as process-wide caches shared by every caller;
 * nothing here fills them. All URL builders start from getRingMarketPath or getStickerMarketPath,
 * which read ServerConfig on each call.
 */
package com.lantazo.stickermarket.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.lantazo.contacts.db.UserSession;
import com.lantazo.messenger.chat2.MediaHelper;
import com.lantazo.messenger.prefs.AppPreferences;
import com.lantazo.ringlite.App;
import com.lantazo.util.JsonKeys;
import com.lantazo.util.Logger;
import com.lantazo.util.ServerConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class StickerUtils {
    public static String defaultStickerName = "default_sticker";

    public static boolean initialized = false;

    public static int typeNone = -1000, typeAll = -1001, typeFirst = 1, typeSecond = 2, typeThird = 3;

    public static String sumParam = "sum", lmtParam = "lmt", paramSeparator = "&", cLmtParam = "cLmt", cIdParam = "cId",
            equalsSign = "=";
    /**
     * With these values getQueryParams returns "sum&lmt=3&cLmt=5", where sum is sent as a bare
     * flag with no value.
     */
    public static int lmtValue = 3, cLmtValue = 5;

    public static String getStickerMarketPath() {
        return ServerConfig.getStickerMarketResourceUrl() + "stickermarket/";
    }

    public static String getRingMarketPath() {
        return ServerConfig.getStickerMarketApiUrl() + "ringmarket/";
    }

    private static LinkedHashMap<Integer, String> nameCache;

    /**
     * Created on first access and then returned as the same instance each time; the two maps below
     * follow the same pattern.
     */
    public static LinkedHashMap<Integer, String> getNameCache() {
        if (nameCache == null) { nameCache = new LinkedHashMap<Integer, String>(); }
        return nameCache;
    }

    private static HashMap<Integer, StickerCategory> categoryCache;

    public static HashMap<Integer, StickerCategory> getCategoryCache() {
        if (categoryCache == null) { categoryCache = new HashMap<Integer, StickerCategory>(); }
        return categoryCache;
    }

    private static HashMap<Integer, ArrayList<StickerImage>> stickerListCache;

    public static HashMap<Integer, ArrayList<StickerImage>> getStickerListCache() {
        if (stickerListCache == null) {
            stickerListCache = new HashMap<Integer, ArrayList<StickerImage>>();
        }
        return stickerListCache;
    }

    /**
     * these keys identify the download states of default stickers
     **/
    public static void markDownloaded(int lastId) {
        // Records lastId as the latest download and sets a per-id flag: id 4 writes key "4_k_d_s",
        // which isDownloaded reads back.
        AppPreferences.putInt("k_d_s_last", lastId);
        AppPreferences.putBoolean(lastId + "_k_d_s", true);
    }

    public static boolean isDownloaded(int id) {
        return AppPreferences.getBoolean(id + "_k_d_s", false);
    }

    public static int getLastDownloaded() {
        // Defaults to 1 when nothing has been recorded yet.
        return AppPreferences.getInt("k_d_s_last", 1);
    }


    public static float getDensity(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.density;
    }

    public static String mdpiFolder = "d2/mdpi/", hdpiFolder = "d2/hdpi/", xhdpiFolder = "d2/xhdpi/",
            xxhdpiFolder = "d2/xxhdpi/", xxxhdpiFolder = "d2/xxxhdpi/";
    public static String pngExtension = ".png";

    /**
     * Worked cases: density 1.0 gives mdpi, 1.5 hdpi, 2.0 xhdpi, 3.0 xxhdpi and 4.0 xxxhdpi.
     * Values that match no branch, such as 0.75 or 2.625, fall to the last branch and use xhdpi.
     */
    public static String getDensityFolder(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        float density = metrics.density;
        if (density == 1.0f) {
            return getStickerMarketPath() + mdpiFolder;
        } else if (density > 1.0f && density <= 1.5) {
            return getStickerMarketPath() + hdpiFolder;
        } else if (density > 1.5 && density <= 2.0f) {
            return getStickerMarketPath() + xhdpiFolder;
        } else if (density >= 3.0 && density < 4.0) {
            return getStickerMarketPath() + xxhdpiFolder;
        } else if (density >= 4.0f) {
            return getStickerMarketPath() + xxxhdpiFolder;
        } else {
            return getStickerMarketPath() + xhdpiFolder;
        }
    }

    public static String getStickerHandlerUrl() {
        // Ends in '?', so callers append the query directly.
        return getRingMarketPath() + "StickerHandler?";
    }

    public static String getStickerHandlerUrlWithParams() {
        return getStickerHandlerUrl() + getQueryParams();
    }

    public static String getStickerDownloadUrl() {
        return getRingMarketPath() + "StickerDownload";
    }

    /**
     * Every value is stored as a string, including the numeric ids and the port.
     * StickerJsonParser.incrementCounter sends the returned text as its request body.
     */
    public static String buildCategoryJson(StickerCategory category) {
        JSONObject json = new JSONObject();
        try {
            json.put("utID", UserSession.getInstance(App.getContext()).getUserTableId() + "");
            json.put("authIP", ServerConfig.getAuthServerIp());
            json.put("authPort", ServerConfig.getComPort() + "");
            json.put("sID", ServerConfig.getSessionId() + "");
            json.put("sCatID", category.getCategoryId() + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public static String getQueryParams() {
        return sumParam + paramSeparator + lmtParam + equalsSign + lmtValue + paramSeparator + cLmtParam + equalsSign + cLmtValue;
    }

    public static String buildListUrlWithCatId(int timeStamp, int limit, int callType, int catId) {
        // Example: timeStamp 0, limit 20, callType 1 and catId 7 give
        // StickerHandler?lm&frm=0&lmt=20&type=1&cId=7 after the ring market path.
        return getStickerHandlerUrl() + "lm&frm=" + timeStamp + "&lmt=" + limit + "&type=" + callType + paramSeparator + cIdParam + equalsSign + catId;
    }

    public static String buildListUrlWithLang(int timeStamp, int limit, int callType, String lang) {
        return getStickerHandlerUrl() + "lm&frm=" + timeStamp + "&lmt=" + limit + "&type=" + callType + paramSeparator + "lng" + equalsSign + lang;
    }

    public static String buildListUrl(int timeStamp, int limit, int callType) {
        return getStickerHandlerUrl() + "lm&frm=" + timeStamp + "&lmt=" + limit + "&type=" + callType;
    }

    public static String buildListUrlWithCountLimit(int timeStamp, int limit, int callType, int countLim) {
        // Here limit is sent as cLmt and countLim as lmt.
        return getStickerHandlerUrl() + "lm&frm=" + timeStamp + "&cLmt=" + limit + "&lmt=" + countLim + "&type=" + callType;
    }

    public static String getShowOnBarUrl() {
        // Appends the user parameter and a millisecond timestamp, so each call produces a
        // different URL.
        return getRingMarketPath() + "StickerHandler?showOnBar=1" + getUserParam() + getTimestampParam();
    }

    public static String getTimestampParam() {
        return "&t=" + System.currentTimeMillis();
    }

    public static String getUserParam() {
        // An identity of one character or less produces an empty string, so no user id parameter
        // is added.
        String uId = UserSession.getInstance(App.getContext()).getUserProfile()
                .getUserIdentity();
        // '+' has to be escaped inside a query string
        return uId.length() > 1 ? "&" + JsonKeys.USER_ID + "=" + uId.replace("+", "%2B") : "";

    }

    public static String getDefaultUrl() {
        return getStickerHandlerUrl() + "default=1";
    }

    public static String getIStickerHandlerUrl() {
        return getRingMarketPath() + "IStickeHandler?";
    }

    public static String stripImageExtension(String uId) {
        // Removes every occurrence, not just a trailing one; for example "a.png" becomes "a".
        return uId.replace(".png", "").replace(".jpg", "");
    }

    /**
     * Looks in <sticker dir>/<sortOrder>/<categoryId>/ and deletes only plain files, leaving
     * subfolders and the folder itself. The return value reflects only the last file deleted. It
     * is false when the folder is missing or holds no files.
     */
    public static boolean removeCategoryImages(StickerCategory ringtoneMarketCategories) {
        boolean b = false;
        String path = MediaHelper.getStickerDir(App.getContext()) + "/" + ringtoneMarketCategories.getSortOrder() + "/"
                + ringtoneMarketCategories.getCategoryId() +
                "/";
        File dir = new File(path);

        if (dir.exists()) {
            File[] children = dir.listFiles();
            for (File file : children) {
                if (file.isFile()) {
                    b = file.delete();
                    Logger.debug("RECENT_STICKER", "removeImagesFromPath:" + b);
                }
            }
        }
        return b;
    }
}
