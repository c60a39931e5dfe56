/*
 * Keeps chat and call settings in two places. Device-wide values go to AppPreferences under the
 * key fields declared here, each with a fixed default, and per-chat values go to ChatSettingsDb,
 * keyed by the user id written as decimal text. Background lookups combine both: a stored per-chat
 * image wins, except on the day isValentinesDay checks, when only chats flagged special keep
 * theirs. getDefaultBackgroundPath finds or downloads the default image, and initialize runs it
 * early on a separate thread.
 */
package com.lantazo.util;

import com.lantazo.messenger.chatsetting.ChatSettingsDb;
import com.lantazo.messenger.chat2.MediaHelper;
import com.lantazo.messenger.prefs.AppPreferences;
import com.lantazo.ringlite.App;
import com.lantazo.stickermarket.download.ImageCache;
import com.lantazo.stickermarket.utils.DownloadStatus;

import java.io.File;
import java.util.Calendar;

public class ChatBackgroundPrefs {

    public static String timerStatusChatKey = "timerstatuschat";
    public static String chatTimeoutKey = "chattimeout";
    public static String outgoingCallScreenOpenKey = "outgoing_call_screen_open";
    public static String videoCapabilitiesCalledKey = "video_capabilities_called";
    public static String msgNotifyKey = "msg_n_s";
    public static String maxWidthKey = "max_w";
    public static String maxHeightKey = "max_h";
    public static String minWidthKey = "min_w";
    public static String minHeightKey = "min_h";


    public static String resolutionCodeKey = "resolution_code";

    public static String needRestartCameraKey = "needrestart_camera";


    /**
     * A missing key returns the string form of DownloadStatus.NOT_DOWNLOAD. The "" + key
     * concatenation turns a null key into "null".
     */
    public static String getStringPref(String key) {
        return AppPreferences.getString("" + key, DownloadStatus.NOT_DOWNLOAD.toString());
    }

    /**
     * Stores the four sizes under separate keys. The getters below default to 0, and
     * isResolutionStored treats a max width of 0 as nothing stored.
     */
    public static void saveMaxMinSize(int maxWidth, int maxHeight, int minWidth, int minHeight) {
        AppPreferences.putInt(maxWidthKey, maxWidth);
        AppPreferences.putInt(maxHeightKey, maxHeight);
        AppPreferences.putInt(minWidthKey, minWidth);
        AppPreferences.putInt(minHeightKey, minHeight);
    }

    public static void saveResolutionCode(int code) {
        AppPreferences.putInt(resolutionCodeKey, code);
    }

    public static int getResolutionCode() {
        // Returns 208 until saveResolutionCode has been called.
        return AppPreferences.getInt(resolutionCodeKey, 208);
    }

    public static void saveAudioVolumeLevel(int code) {
        AppPreferences.putInt("pref_audio_volume_level", code);
    }

    public static int getAudioVolumeLevel() {
        // Defaults to 3 when no level was saved.
        return AppPreferences.getInt("pref_audio_volume_level", 3);
    }

    public static void saveNeedRestartCamera(boolean flag) {
        AppPreferences.putBoolean(needRestartCameraKey, flag);
    }

    public static boolean isNeedRestartCamera() {
        return AppPreferences.getBoolean(needRestartCameraKey, false);
    }

    public static int getMaxWidth() {
        return AppPreferences.getInt(maxWidthKey, 0);
    }

    public static int getMaxHeight() {
        return AppPreferences.getInt(maxHeightKey, 0);
    }

    public static int getMinWidth() {
        return AppPreferences.getInt(minWidthKey, 0);
    }

    public static int getMinHeight() {
        return AppPreferences.getInt(minHeightKey, 0);
    }


    public static void saveVideoCapabilitiesCalled(boolean flag) {
        AppPreferences.putBoolean(videoCapabilitiesCalledKey, flag);
    }

    public static boolean isVideoCapabilitiesCalled() {
        return AppPreferences.getBoolean(videoCapabilitiesCalledKey, false);
    }

    /**
     * Each per-chat accessor opens a new ChatSettingsDb and passes the id as text, e.g. 1234
     * becomes "1234".
     */
    public static boolean isChatNotificationEnabled(long friendUId) {
        return new ChatSettingsDb().isChatNotification(friendUId + "");
    }

    public static void setChatNotificationEnabled(long friendUId, boolean isEnabled) {
        ChatSettingsDb chatDb = new ChatSettingsDb();
        chatDb.setChatNotification(friendUId + "", isEnabled);
    }

    public static boolean isSaveMedia(long friendUId) {
        return new ChatSettingsDb().isSaveMedia(friendUId + "");
    }

    public static void setSaveMedia(long friendUId, boolean isChecked) {
        ChatSettingsDb chatDb = new ChatSettingsDb();
        chatDb.setSaveMedia(friendUId + "", isChecked);
    }

    public static boolean isMessagePopupEnabled() {

        // The second read uses the first result as its default, so it returns the same stored
        // value. The result is the stored flag, or false when none exists.
        boolean isSelected = AppPreferences.getBoolean("message_pop_up", false);
        Logger.debug("SMALL_POPUP", "isNewMsgPopupByUId>>>isSelected:" + isSelected);
        isSelected = AppPreferences.getBoolean("message_pop_up", isSelected);
        return isSelected;
    }


    public static boolean isSecretCountdown(long friendUId) {
        return new ChatSettingsDb().isSecretCountdown(friendUId + "");
    }

    public static void setSecretCountdown(long friendUId, boolean isChecked) {
        ChatSettingsDb chatDb = new ChatSettingsDb();
        chatDb.setSecretCountdown(friendUId + "", isChecked);
    }

    public static void setMainBackground(long uId, String chatBgImgLoc) {
        ChatSettingsDb chatDb = new ChatSettingsDb();
        chatDb.setMainBackground(uId + "", chatBgImgLoc);
    }

    public static void setThumbBackground(long uId, String chatBgImgLoc) {
        ChatSettingsDb chatDb = new ChatSettingsDb();
        chatDb.setThumbBackground(uId + "", chatBgImgLoc);
    }

    public static void setSpecialBackground(long uId, boolean isSpecial) {
        ChatSettingsDb chatDb = new ChatSettingsDb();
        chatDb.setSpecialBackground(uId + "", isSpecial);
    }


    public static boolean isSpecialBackground(long uId) {
        ChatSettingsDb chatDb = new ChatSettingsDb();
        return chatDb.isSpecialBackground(uId + "");
    }


    public static void setNotSentMessage(long uId, String msg) {
        ChatSettingsDb chatDb = new ChatSettingsDb();
        chatDb.setNotSentMessage(uId + "", msg);
    }

    public static String getNotSentMessage(long uId) {
        ChatSettingsDb chatDb = new ChatSettingsDb();
        return chatDb.getNotSentMessage(uId + "");
    }


    public static String getThumbBackground(long uId) {

        // The default path is resolved before the check, so a download may run even when a stored
        // image is returned. On the special day, chats not flagged special get the default.
        // Otherwise a stored image wins and a null one falls back to the default, while an
        // exception makes the result "".
        String path = getDefaultBackground();
        try {

            if (!isValentinesDay() || isSpecialBackground(uId)) {
                String imgLocation = new ChatSettingsDb().getThumbBackground(uId + "");
                return imgLocation != null ? imgLocation : path;
            }
        } catch (Exception exception) {
            path = "";
        }
        return path;
    }

    public static String getMainBackground(long uId) {

        // Same rules as getThumbBackground, but it reads the main image instead of the thumbnail.
        String path = getDefaultBackground();
        try {

            if (!isValentinesDay() || isSpecialBackground(uId)) {
                String imgLocation = new ChatSettingsDb().getMainBackground(uId + "");
                return imgLocation != null ? imgLocation : path;
            }
        } catch (Exception exception) {
            path = "";
        }
        return path;
    }

    public static String getDefaultBackground() {
        return getDefaultBackgroundPath();
    }

    /**
     * Returns the absolute path when the file is already in the chat background folder. Otherwise
     * it takes the path MediaHelper gives for the name and checks the folder again. If the file is
     * still missing, ImageCache downloads into it, and the method returns the local path on
     * success or MediaHelper's path on failure. If the file appeared between the two checks,
     * MediaHelper's path is returned.
     */
    public static String getDefaultBackgroundPath() {

        String defaultChatBg = "bg_05.jpg";

        if (isValentinesDay()) {
            defaultChatBg = "ValentineDay1.jpg";
        }
        String path = defaultChatBg;

        File file = new File(MediaHelper.getChatBgDir(), defaultChatBg);
        if (file.exists()) {
            path = file.getAbsolutePath();
        } else {
            String chatBg = MediaHelper.getEmoticonFilePath(defaultChatBg);
            Logger.debug("SharedPreferenceUtil", "loadAndSaveToServer:" + chatBg);
            file = new File(MediaHelper.getChatBgDir(), defaultChatBg);
            if (!file.exists()) {
                ImageCache imageCache = new ImageCache(App.getAppContext(), file);
                boolean fileFound = imageCache.downloadImage(chatBg);
                if (fileFound) {
                    path = file.getAbsolutePath();
                } else {
                    path = chatBg;
                }
            } else {
                path = chatBg;
            }
            Logger.debug("SharedPreferenceUtil", "defaultChatBg>>>>:" + path);
        }

        return path;
    }

    public static boolean isValentinesDay() {
        Calendar calendar = Calendar.getInstance();
        int date = calendar.get(Calendar.DAY_OF_MONTH);
        int month = calendar.get(Calendar.MONTH);
        // Calendar.MONTH counts from 0, so 1 is the second month; together with day 14 this holds
        // for one day a year.
        if (date == 14 && month == 1) {
            return true;
        }
        return false;
    }


    public static String FRIEND_BG_PREFIX = SecretChatKeys.SECRET_CHAT_ENABLED_PREFIX;
    public static String FRIEND_TIMEOUT_PREFIX = SecretChatKeys.SECRET_CHAT_TIME_PREFIX;
    public static String topPanelHiddenKey = "top_panel_hidden_";

    public static boolean isTopPanelHidden(long uId) {
        // The key is the prefix plus the id, e.g. "top_panel_hidden_42"; unset keys read false.
        return AppPreferences.getBoolean(topPanelHiddenKey + uId, false);
    }

    public static void setTopPanelHidden(long uId, boolean isHidden) {
        AppPreferences.putBoolean(topPanelHiddenKey + uId, isHidden);
    }

    /**
     * Fetches the default background in the background, so chats find it on disk.
     */
    public static void initialize() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The returned path is discarded; only finding or downloading the default file
                // matters here.
                getDefaultBackgroundPath();
            }
        }, "ChatBackgroundPrefs").start();
    }

    public static boolean isResolutionStored() {
        return getMaxWidth() > 0;
    }

    /*
     * The resolution code picks the capture size: 205 is 640 x 480, 207 and 208 are 352 x 288.
     */
    public static int getResolutionWidth() {
        // Every code other than 205, including the default 208, gives 352 here and 288 below.
        return getResolutionCode() == 205 ? 640 : 352;
    }

    public static int getResolutionHeight() {
        return getResolutionCode() == 205 ? 480 : 288;
    }
}
