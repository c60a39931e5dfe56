/*
 * Reads and writes server addresses, session flags and official-account info kept in FeedPrefs,
 * and fills in the server URLs from a constants endpoint. fetchServerUrls first lets
 * clearUrlsOnAppUpdate drop the stored URLs when the installed version code differs from
 * pref_Prev_Ver_code. It then posts to the constants URL only if pref_Base_Url is absent, and
 * stores the reply for the getters to read. Until such a fetch succeeds, the upload-URL getters
 * return only their path part. isAppUpdated shares pref_Prev_Ver_code with that step, so its
 * result depends on call order.
 */
package com.lantazo.util;

import android.content.pm.PackageInfo;

import com.lantazo.ringlite.App;

import org.json.JSONObject;

public class ServerConfig {

    public static String timerStatusChatKey = "timerstatuschat";
    public static String chatTimeoutKey = "chattimeout";

    public static String getSessionId() {
        return FeedPrefs.getString("sessionid", "");
    }

    public static boolean getIsLoggedIn() {
        return FeedPrefs.getBoolean("pref_is_loggedin", false);
    }

    public static boolean getIsSessionExpired() {
        return FeedPrefs.getBoolean("issessionexpire", false);
    }

    public static String getAuthServerIp() {
        return FeedPrefs.getString("authServerIP", "");
    }

    public static int getComPort() {
        return FeedPrefs.getInt("comPort", 0);
    }

    public static String getOfflineImIp() {
        return FeedPrefs.getString("offline_im_ip", "");
    }

    public static int getOfflineImPort() {
        return FeedPrefs.getInt("offline_im_port", 0);
    }

    // Return full cover image upload URL
    public static String getCoverImageUploadUrl() {
        // With no image base stored, this returns just "ringmarket/CoverImageUploadHandler",
        // because the getter defaults to an empty string.
        return getImageBaseUrl() + "ringmarket/CoverImageUploadHandler";
    }

    // Return full image upload URL
    public static String getImageUploadUrl() {
        return getImageBaseUrl() + "ringmarket/ImageUploadHandler";
    }

    // Return full constants URL
    private static String buildConstantsUrl() {
        // The t parameter is the current time in milliseconds, so each call builds a different
        // URL. fetchServerUrls calls this twice, so the URL it logs can differ in t from the one
        // it posts.
        return getConstantsBaseUrl() + "cnstnts?pf=2&v=144&apt=2&t=" + System.currentTimeMillis();
    }

    /**
     * Base of the constants URL: the FeedPrefs value "pref_Constants_Base_Url", else the system
     * property "constantsBaseUrl", else https://auth.example/. It must end with a slash.
     */
    public static String getConstantsBaseUrl() {
        return FeedPrefs.getString("pref_Constants_Base_Url", System.getProperty("constantsBaseUrl", "https://auth.example/"));
    }

    // Server url information

    // 01. Base url
    public static String getBaseUrl() {
        return FeedPrefs.getString("pref_Base_Url", "");
    }

    // 02. Image Base url
    public static String getImageBaseUrl() {
        return FeedPrefs.getString("pref_Image_Base_Url", "");
    }

    // Image Resource Base url
    public static String getImageResourceBaseUrl() {
        return FeedPrefs.getString("pref_Image_Resource_Base_Url", "");
    }

    // 03. Vod Resource Base url
    public static String getVodResourceBaseUrl() {
        return FeedPrefs.getString("pref_Vod_Resource_Base_Url", "");
    }

    // 03. Using Vod Resource Base url
    public static String getVodResourceBaseUrlB() {
        // This getter and getVodResourceBaseUrlC read the same preference as
        // getVodResourceBaseUrl, so all three return one value.
        return FeedPrefs.getString("pref_Vod_Resource_Base_Url", "");
    }

    // 03. Using Vod Resource Base url
    public static String getVodResourceBaseUrlC() {
        return FeedPrefs.getString("pref_Vod_Resource_Base_Url", "");
    }

    // Sticker Market Api Url
    public static String getStickerMarketApiUrl() {
        return FeedPrefs.getString("pref_Sticker_Market_Api_Url", "");
    }

    // Sticker Market Resource Url
    public static String getStickerMarketResourceUrl() {
        return FeedPrefs.getString("pref_Sticker_Market_Resource_Url", "");
    }

    // Official account id
    public static long getOfficialUtid() {
        // Gives 0 until fetchServerUrls stores the reply's utId. clearUrlsOnAppUpdate removes the
        // value again on each version change.
        return FeedPrefs.getLong("pref_RingID_Official_Utid", 0);
    }

    // Whether the official account info has been saved
    public static Boolean isOfficialInfoFetched() {
        return FeedPrefs.getBoolean("pref_RingID_Official_Info_Fetched", false);
    }

    // Official account name
    public static String getOfficialName() {
        return FeedPrefs.getString("pref_RingID_Official_Name", "ringID Official");
    }

    // Full official account image URL, empty if none is saved
    public static String getOfficialImageUrl() {
        // The stored image is a path joined to the image resource base. For example, a stored
        // "a/b.jpg" with base B yields B + "a/b.jpg"; nothing stored yields "".
        return FeedPrefs.getString("pref_RingID_Official_Image", "").length() == 0 ? "" : ServerConfig.getImageResourceBaseUrl() + FeedPrefs.getString("pref_RingID_Official_Image", "");
    }

    // Save official account info
    public static void saveOfficialInfo(String uid, String name, String image) {
        // uid is stored under pref_RingID_Official_Uid, while getOfficialUtid reads the long that
        // fetchServerUrls stores under pref_RingID_Official_Utid.
        FeedPrefs.putString("pref_RingID_Official_Uid", uid);
        FeedPrefs.putString("pref_RingID_Official_Name", name);
        FeedPrefs.putString("pref_RingID_Official_Image", image);
        // The fetched flag is written after the three values it vouches for.
        FeedPrefs.putBoolean("pref_RingID_Official_Info_Fetched", true);
    }

    /**
     * Returns false only when the post, the JSON parse or a field read throws, or when "sucs" is
     * false. It returns true when the URLs are already cached, and also when the reply's base or
     * image URL is empty.
     */
    public static boolean fetchServerUrls(String tag) {
        boolean isSetupSuccess = true;
        // This must run before the hasKey check, because it removes pref_Base_Url on a version
        // change, and that removal is what forces a fresh fetch.
        boolean isAppUpdate = clearUrlsOnAppUpdate(tag);
        if (isAppUpdate ||
                !FeedPrefs.hasKey("pref_Base_Url")) {
            try {
                Logger.debug(tag, "fetchServerUrlWorksSuccess baseRACUrl = " + buildConstantsUrl());
                String baseRACResponse = HttpHelper.postRequest(buildConstantsUrl());
                Logger.debug(tag, "fetchServerUrlWorksSuccess baseRACResponse = " + baseRACResponse);
                JSONObject jo_resp = new JSONObject(baseRACResponse);
                if (jo_resp.getBoolean(JsonKeys.successKey)) {
                    // Each of these eight reads throws JSONException if its key is missing. All
                    // reads happen before any write, so a partial reply leaves the stored URLs
                    // untouched.
                    String baseUrl = jo_resp.getString("ac");
                    String imageServer = jo_resp.getString("ims");
                    String imageResource = jo_resp.getString("imsres");
                    String stickerMarketApiUrl = jo_resp.getString("stmapi");
                    String stickerMarketResourceUrl = jo_resp.getString("stmres");
                    String vodServer = jo_resp.getString("vodapi");
                    String vodResource = jo_resp.getString("vodres");
                    long utid = jo_resp.getLong("utId");

                    // If either URL is empty, nothing is stored but true is still returned.
                    // pref_Base_Url then stays absent, so the next call fetches again.
                    if (baseUrl.length() > 0 && imageServer.length() > 0) {
                        Logger.debug(tag, "baseUrl " + baseUrl +
                                " imageServer " + imageServer +
                                " imageResource " + imageResource +
                                " stickerMarketApiUrl " + stickerMarketApiUrl +
                                " stickerMarketResourceUrl " + stickerMarketResourceUrl +
                                " vodServer " + vodServer +
                                " vodResource " + vodResource);
                        FeedPrefs.putString("pref_Base_Url", baseUrl);
                        FeedPrefs.putString("pref_Image_Base_Url", imageServer);
                        FeedPrefs.putString("pref_Image_Resource_Base_Url", imageResource);
                        FeedPrefs.putString("pref_Sticker_Market_Api_Url", stickerMarketApiUrl);
                        FeedPrefs.putString("pref_Sticker_Market_Resource_Url", stickerMarketResourceUrl);
                        FeedPrefs.putString("pref_Vod_Base_Url", vodServer);
                        FeedPrefs.putString("pref_Vod_Resource_Base_Url", vodResource);
                        FeedPrefs.putLong("pref_RingID_Official_Utid", utid);
                    }
                } else {
                    isSetupSuccess = false;
                }
            } catch (Exception e) {
                // Network, parse and missing-key failures all land here, and the stored URLs are
                // left as they were.
                Logger.error(tag, e);
                isSetupSuccess = false;
            }
        } else {
            isSetupSuccess = true;
        }
        return isSetupSuccess;
    }

    /**
     * Returns true when the stored URLs were cleared. For example, a stored code of 143 and an
     * installed 144 clears them, stores 144 and returns true; the next call sees 144 and returns
     * false. On first launch the stored value is the -1 default.
     */
    private static boolean clearUrlsOnAppUpdate(String tag) {
        int versionCode = 0;
        try {
            int NOT_SET = -1;
            int previousVersionCode = FeedPrefs.getInt("pref_Prev_Ver_code", NOT_SET);
            PackageInfo pInfo = App.getAppContext().getPackageManager().getPackageInfo(App.getAppContext().getPackageName(), 0);
            versionCode = pInfo.versionCode;
            Logger.debug(tag, "getAppUpdateInfo " + previousVersionCode + " " + versionCode);
            if (versionCode != previousVersionCode) {
                FeedPrefs.removeKey("pref_Base_Url");
                FeedPrefs.removeKey("pref_Image_Base_Url");
                FeedPrefs.removeKey("pref_Image_Resource_Base_Url");
                FeedPrefs.removeKey("pref_Sticker_Market_Api_Url");
                FeedPrefs.removeKey("pref_Sticker_Market_Resource_Url");
                FeedPrefs.removeKey("pref_Vod_Base_Url");
                FeedPrefs.removeKey("pref_Vod_Resource_Base_Url");
                FeedPrefs.removeKey("pref_RingID_Official_Utid");
                // This is the only place in this class that writes pref_Prev_Ver_code;
                // isAppUpdated only reads it.
                FeedPrefs.putInt("pref_Prev_Ver_code", versionCode);
                return true;
            }
        } catch (Exception e) {
            Logger.error(tag, e);
            // When the package lookup fails, the URLs are cleared but no version code is stored,
            // so every call that fails this way clears them again and forces a refetch.
            FeedPrefs.removeKey("pref_Base_Url");
            FeedPrefs.removeKey("pref_Image_Base_Url");
            FeedPrefs.removeKey("pref_Image_Resource_Base_Url");
            FeedPrefs.removeKey("pref_Sticker_Market_Api_Url");
            FeedPrefs.removeKey("pref_Sticker_Market_Resource_Url");
            FeedPrefs.removeKey("pref_Vod_Base_Url");
            FeedPrefs.removeKey("pref_Vod_Resource_Base_Url");
            FeedPrefs.removeKey("pref_RingID_Official_Utid");
            return true;
        }
        return false;
    }

    /**
     * After this, isAppUpdated returns false for as long as the stored version code matches the
     * installed one.
     */
    public static void resetAppUpdateInfo(String tag) {
        Logger.debug(tag, "resetAppUpdateInfo getAppUpdateInfo");
        FeedPrefs.putBoolean("pref_App_Updated", false);
    }

    /**
     * Order matters: if fetchServerUrls has already stored the new version code, this sees equal
     * codes and returns pref_App_Updated. That flag is false after resetAppUpdateInfo, or true by
     * default if it was never written. Called first after an update, this sets the flag to true
     * instead.
     */
    public static boolean isAppUpdated(String tag) {
        try {
            int NOT_SET = -1;
            int previousVersionCode = FeedPrefs.getInt("pref_Prev_Ver_code", NOT_SET);
            int versionCode;
            PackageInfo pInfo = App.getAppContext().getPackageManager().getPackageInfo(App.getAppContext().getPackageName(), 0);
            versionCode = pInfo.versionCode;
            Logger.debug(tag, "isAppUpdated getAppUpdateInfo " + previousVersionCode + " " + versionCode);
            if (versionCode == previousVersionCode) {
                return FeedPrefs.getBoolean("pref_App_Updated", true);
            } else {
                FeedPrefs.putBoolean("pref_App_Updated", true);
                return true;
            }
        } catch (Exception e) {
            Logger.error(tag, e);
            // A failed package lookup is treated as an update.
            return true;
        }
    }


}
