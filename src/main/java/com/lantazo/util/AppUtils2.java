package com.lantazo.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.lantazo.contacts.db.UserSession;
import com.lantazo.emoticon.Emoticon;
import com.lantazo.model.Profile;
import com.lantazo.ringlite.App;

import java.io.File;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Locale;

public class AppUtils2 {
    public static String badgeNoKey = "badgeNo";
    public static String chatTimeoutKey = "chattimeout";
    public static String timerStatusChatKey = "timerstatuschat";
    public static String sendLocationGroupKey = "sendlocation_group";
    public static String sendLocationKey = "sendlocation";
    public static String cachedHeader = "";
    public static String timeKey = "time";
    public static String timeSavedKey = "time_saved";
    public static boolean isBusy = false;
    public static boolean isReady = false;

    public static final long ONE_DAY_MILLIS = 24L * 60 * 60 * 1000;
    /** Presence code of a user who is online. */
    public static final int STATUS_ONLINE = 2;
    /** Contact id list requests go out at most once a minute unless forced. */
    public static long minToUpdate = 60 * 1000;
    public static long lastContactsRequestedTime = 0;
    public static int groupIndex = 0;
    public static int currentindex = 0;
    /** Suggestions are fetched again after four of these periods (6 hours each). */
    public static int suggestionListFetchTime = 6 * 60 * 60 * 1000;
    /** Intervals after which the same id list may be requested again. */
    public static long ID_LIST_RESEND_INTERVAL = 60 * 60 * 1000;
    public static long REQUEST_INTERVAL = 60 * 60 * 1000;
    /** How long a contact stays marked as recent. */
    public static long RECENT_CONTACT_DURATION = ONE_DAY_MILLIS;
    public static long RECENT_EXPIRE_DURATION = ONE_DAY_MILLIS;
    public static boolean forceContactSync = false;
    public static int balance = 0;
    public static boolean isUpdatePending = false;
    public static String cachedValue = "";
    public static boolean isCheckPending = false;
    public static int selectedIndex = 0;
    /**
     * Indexed by field position; an empty string marks a position with no key. JsonKeys values are
     * copied at class load, so later reassignment there does not reach this array.
     */
    public static final String[] contactFieldKeys = new String[]{
            "", JsonKeys.fnKey, "ln", JsonKeys.grKey, JsonKeys.cntyKey, "mbl", JsonKeys.elKey, JsonKeys.psncKey, JsonKeys.wimKey, "", "mblDc", "", "", "", JsonKeys.bDayKey, "", "", "", "cc", "hc", "mDay", "am"
    };
    public static String blockFriendImagePathKey = "blockFriendImagePath";
    public static String savedText = "";
    public static boolean lastSource = false;
    public static int syncCount = 0;
    public static boolean isSyncing = false;
    public static String pendingText = "";
    public static boolean isLocked = false;
    public static boolean isHidden = false;
    public static int maxCount = 9999;
    public static int offset = 0;
    public static final String nullValue = null;
    public static boolean isVibrateOn = true;
    public static boolean isSoundOn = true;
    public static boolean isMuted = false;
    public static int stepTwo = 2;
    public static int stepOne = 1;
    public static String cachedBadge = "";
    public static int pageCount = 0;
    public static int retryCount = 0;
    public static String cachedName = "";
    public static boolean isRefreshing = false;
    public static String lastLabel = "";
    public static String lastQuery = "";
    public static int columnCount = 0;
    public static int rowCount = 0;
    public static boolean isFirstRun = false;
    public static long fourHoursMillis = 4L * 3600000L;
    public static long hourMillis = 3600000L;
    public static long halfMinuteMillis = 30000L;
    public static long minuteMillis = 60000L;
    public static long twoHoursMillis = 2L * 3600000L;
    public static long twoDaysMillis = 2L * 24L * 3600000L;
    public static long dayMillis = 24L * 3600000L;
    public static int moreCount = 0;
    public static String moreContactsLabel = "More Contacts";
    public static int bucketE = 0;
    public static int bucketD = 0;
    public static int bucketC = 0;
    public static int bucketB = 0;
    public static int bucketA = 0;
    public static int priority = 0;
    public static long lastSyncTime = 0L;
    public static LinkedHashMap<String, Emoticon> emoticonMap = null;
    private static long lastMessageIdTime = 0L;

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(
                        Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A network that is still connecting counts as connected.
        boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
        return isConnected;
    }

    public static String getUserCountry(Context context) {
        try {
            final TelephonyManager tm =
                    (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // SIM country wins when it is a two-letter code. Network country is tried only on
            // non-CDMA phones; CDMA phones take the locale country instead, which may be empty.
            final String simCountry = tm.getSimCountryIso();
            if (simCountry != null && simCountry.length() == 2) {
                return simCountry.toUpperCase(Locale.US);
            } else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                String networkCountry = tm.getNetworkCountryIso();
                if (networkCountry != null && networkCountry.length() == 2) {
                    return networkCountry.toUpperCase(Locale.US);
                }
            } else {
                return context.getResources().getConfiguration().locale.getCountry();
            }
        } catch (Exception e) {
            Logger.warn("Settings_Constants", "getUserCountry " + e.toString());
        }
        // Reached on exceptions and when neither ISO code is two letters on a non-CDMA phone.
        return "BD";
    }


    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(
                context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String generateMessageId() {
        SecureRandom random = new SecureRandom();
        long newTime = System.currentTimeMillis() / 1000;
        synchronized (AppUtils2.class) {
            if (newTime <= lastMessageIdTime) {
                newTime = lastMessageIdTime + 1;
            }
            lastMessageIdTime = newTime;
        }
        String sessionId = ServerConfig.getSessionId();
        // Epoch seconds (moved one past the last issued value when not greater than it) followed
        // by the last six characters of the session id, e.g. 1000 and
        // "xyzabcdef" give "1000abcdef". A session id shorter than six characters throws
        // StringIndexOutOfBoundsException.
        return newTime + sessionId.substring(sessionId.length() - 6, sessionId.length());
    }

    public static String generateRandomId() {
        int length = 8;
        Profile selfBasicInfoModel = UserSession.getInstance(App.getAppContext()).getMyProfile();
        if (selfBasicInfoModel.getUserIdentity().length() != 0) {
            // Contact type plus mobile number, e.g. "12345"; a leading '+' is dropped below.
            String identity = selfBasicInfoModel.getContactType() + selfBasicInfoModel.getMobileNumber();
            if (identity == null || identity.length() < 1) {
                identity = selfBasicInfoModel.getUserIdentity();
            }
            if (identity.charAt(0) == '+') {
                identity = identity.substring(1);
            }
            String newTime = System.nanoTime() + "";
            // Adds the last six nanoTime digits, e.g. "12345" + "678901" parses to 12345678901 and
            // returns "2dfdc1c35".
            identity += newTime.substring(newTime.length() - 6, newTime.length());
            try {
                return Long.toHexString(Long.parseLong(identity));
            } catch (NumberFormatException ignored) {
                SecureRandom random = new SecureRandom();
                char[] text = new char[length];
                for (int i = 0; i < text.length; i++) {
                    int t;
                    // 0-9 map to digits, 10-35 to 'a'-'z', 36-61 to 'A'-'Z'; e.g. 10 gives 'a', 36
                    // gives 'A'.
                    t = random.nextInt(62);
                    if (t < 10) {
                        text[i] = (char) ('0' + t);
                    } else if (t < 36) {
                        text[i] = (char) ('a' - 10 + t);
                    } else {
                        text[i] = (char) ('A' - 36 + t);
                    }
                }
                return new String(text);
            }
        } else {
            // With no user identity, an eight-character random id is returned directly.
            SecureRandom random = new SecureRandom();
            char[] text = new char[length];
            for (int i = 0; i < text.length; i++) {
                int t = random.nextInt(62);
                if (t < 10) {
                    text[i] = (char) ('0' + t);
                } else if (t < 36) {
                    text[i] = (char) ('a' - 10 + t);
                } else {
                    text[i] = (char) ('A' - 36 + t);
                }
            }
            return new String(text);
        }
    }

    public static File getMediaDirectory() {
        // Created under external storage on first call if absent.
        File mediaDirectory = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/ringIDLite_Media");
        if (!mediaDirectory.exists()) {
            mediaDirectory.mkdirs();
        }
        return mediaDirectory;
    }
}
