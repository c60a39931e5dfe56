/*
 * Gathers static helpers used across the app and a large set of public static fields that serve as
 * shared, unsynchronized app state and preference key names. The helpers cover screen size,
 * external media folders, dp conversion, URL encoding, toasts and the soft keyboard, lookups of
 * phone number, country and email, mapping JSON to a ConversationItem, session logout, and id
 * generation. Only generateMessageId guards its state: it locks the class so that
 * lastMessageIdTime keeps increasing. The other helpers read system services or their arguments on
 * each call and keep nothing in memory between calls.
 */
package com.lantazo.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.digits.sdk.android.an;
import com.digits.sdk.android.ca;
import com.lantazo.contacts.db.UserSession;
import com.lantazo.emoticon.Emoticon;
import com.lantazo.messenger.model.ConversationItem;
import com.lantazo.model.Profile;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class AppUtils {

    /**
     * Parallel lists: unitMillis.get(i) is the length of unitNames.get(i). They run largest first,
     * from a 365-day year and a fixed 30-day month down to one second.
     */
    static List<Long> unitMillis;
    static List<String> unitNames;

    static {
        unitMillis = Arrays.asList(TimeUnit.DAYS.toMillis(365),
                TimeUnit.DAYS.toMillis(30),
                TimeUnit.DAYS.toMillis(1),
                TimeUnit.HOURS.toMillis(1),
                TimeUnit.MINUTES.toMillis(1),
                TimeUnit.SECONDS.toMillis(1));

        unitNames = Arrays.asList("year", "month", "day", "hour", "minute", "second");

    }

    static String logTag = "ConstantFunctions";
    public static boolean flag = false;
    public static String empty = "";

    public static String basicInfoTitle = "Basic Info";
    public static String careerTitle = "Professional Career";
    public static String educationTitle = "Educational Background";
    public static String skillTitle = "Skill";

    /**
     * Returns {width, height} in pixels. From API 17 it reads the real display metrics, and on API
     * 14 to 16 it looks up getRawWidth and getRawHeight by reflection. Below that, or when
     * reflection throws for any reason, it uses getWidth and getHeight, and a reflection failure
     * is passed to Logger.warn.
     */
    public static int[] getScreenSize(Activity context) {
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        Display display = context.getWindowManager().getDefaultDisplay();

        int currentWidth = 0;
        int currentHeight = 0;
        if (currentapiVersion >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {

            DisplayMetrics metrics = new DisplayMetrics();
            display.getRealMetrics(metrics);

            currentWidth = metrics.widthPixels;
            currentHeight = metrics.heightPixels;

        } else if (currentapiVersion >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            try {
                Method mGetRawH = Display.class.getMethod("getRawHeight");
                Method mGetRawW = Display.class.getMethod("getRawWidth");
                // The reflected results are cast to Integer and unboxed. A missing method, a null
                // result or a non-Integer result all land in the catch below.
                currentWidth = (Integer) mGetRawW.invoke(display);
                currentHeight = (Integer) mGetRawH.invoke(display);
            } catch (Exception e) {
                currentWidth = display.getWidth();
                currentHeight = display.getHeight();
                Logger.warn("Display Info", "Couldn't use reflection to get the real display metrics.");
            }
        } else {
            currentWidth = display.getWidth(); // deprecated
            currentHeight = display.getHeight(); // deprecated
        }

        return new int[]{currentWidth, currentHeight};

    }

    /**
     * Creates the folder and its parents under the external storage root when missing. The result
     * of mkdirs is not checked, so the returned File can still name a folder that does not exist,
     * for example when storage is not mounted.
     */
    public static File getMediaDir() {
        File file = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/ringID_Media");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static File getGalleryDir() {
        // File(parent, child) resolves the child against the media folder, so the leading slash
        // still gives a subfolder of it. getMediaDir runs first and creates the parent when
        // needed.
        File file = new File(getMediaDir(), "/ringID_Gallery");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * Converts with the system density and truncates toward zero: at density 1.5, 10 dp gives 15
     * px and 3 dp gives 4.5, so 4.
     */
    public static int dpToPx(int dp) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        int px = (int) (dp * displayMetrics.density);
        return px;
    }

    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Null or empty input returns "" without encoding. Otherwise the text is form-encoded as
     * UTF-8, so spaces become '+' and reserved characters become %XX escapes, e.g. "a b&c" gives
     * "a+b%26c". The encoding-error branch also returns "".
     */
    public static String urlEncode(String parrameter) {
        if (parrameter != null && parrameter.length() > 0) {
            String encode = new String(parrameter);
            try {
                return URLEncoder.encode(encode, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                Logger.error(logTag, e);
            }
        }
        return "";
    }

    public static int getSdkVersion() {
        // Parses the string form of the SDK level into an int.
        return Integer.parseInt(android.os.Build.VERSION.SDK);
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    public static void showToast(Context context, int msgResId) {
        Toast.makeText(context, msgResId, Toast.LENGTH_LONG).show();
    }

    public static void showNetworkErrorToast(Context context) {
        showToast(context, R.string.check_network);
    }

    public static void setAdjustPan(Activity activity) {
        // Keeps the soft keyboard hidden when the window gains focus, and pans the window when the
        // keyboard opens.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Both overloads ask the input method service to hide the keyboard attached to the given
     * view's window, with flags 0.
     */
    public static void hideKeyboard(Context context, View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void hideKeyboard(Context context, EditText editText) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Removes a leading country code from the number; three cases, traced for the code "+44". If
     * both start with '+', "+442012" becomes "2012". If only the code has '+', the '+' is dropped
     * and "442012" becomes "2012"; failing that, a number starting with the code's last digit
     * loses only its first character, so "42012" becomes "2012". A code without '+' leaves the
     * number unchanged. A null code throws inside the try, is logged, and the number comes back as
     * passed.
     */
    public static String stripCountryCode(String countryCode, String phoneNumber) {

        try {
            if (countryCode.startsWith("+") && phoneNumber.startsWith("+")) {
                if (phoneNumber.startsWith(countryCode)) {
                    phoneNumber = phoneNumber.substring(countryCode.length(), phoneNumber.length());
                }
            } else if (countryCode.startsWith("+") && !phoneNumber.startsWith("+")) {
                countryCode = countryCode.substring(1, countryCode.length());
                if (phoneNumber.startsWith(countryCode)) {
                    phoneNumber = phoneNumber.substring(countryCode.length(), phoneNumber.length());
                } else if (phoneNumber.startsWith(countryCode.substring(countryCode.length() - 1, countryCode.length()))) {
                    phoneNumber = phoneNumber.substring(1, phoneNumber.length());
                }
            }
        } catch (Exception e) {
            Logger.error(logTag, e);
        }

        return phoneNumber;
    }


    /**
     * Returns the line-1 number reported by TelephonyManager, which may be null or empty when the
     * SIM does not expose it. If the call throws, for example without the phone permission, the ""
     * set above is returned.
     */
    public static String getPhoneNumber(Context context) {
        String phoneNumber = "";
        try {
            TelephonyManager tMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            phoneNumber = tMgr.getLine1Number();
        } catch (Exception e) {
            Logger.error(logTag, e);
        }
        return phoneNumber;
    }


    /**
     * Scans the device accounts, keeps each one whose name matches the platform email pattern, and
     * stops at the first name containing "gmail.com". With no matching account at all it returns
     * "", and any exception also yields "". The logTag parameter hides the static field of the
     * same name.
     */
    public static String getUserEmail(String logTag, Context context) {

        String email = "";
        try {
            email = "";
            java.util.regex.Pattern emailPattern = android.util.Patterns.EMAIL_ADDRESS;
            android.accounts.Account[] accounts = android.accounts.AccountManager.get(context).getAccounts();
            ArrayList<String> validAccounts = new ArrayList<String>();
            for (android.accounts.Account account : accounts) {
                if (emailPattern.matcher(account.name).matches()) {
                    Logger.debug(logTag, account.name);
                    validAccounts.add(account.name);
                    String name = account.name;
                    if (name.contains("gmail.com")) {
                        email = name;
                        break;
                    }
                }
            }

            // Fall back to the first matching account when no Gmail address was found
            if (email == null || email.trim().length() == 0) {
                if (validAccounts.size() > 0) {
                    email = validAccounts.get(0);
                }
            }
        } catch (Exception e) {
            Logger.error(logTag, e);
            email = "";
        }

        return email;
    }

    /**
     * True only for non-empty text that the platform email pattern matches in full; null gives
     * false.
     */
    public static final boolean isValidEmail(String target) {
        return (!TextUtils.isEmpty(target) && android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches());
    }

    /**
     * JsonKeys.ACCESS_COUNT is read twice, into both rank and badge count, so those two fields
     * always carry the same value after parsing.
     */
    public static ConversationItem parseConversationItem(JSONObject jsonObject) {
        // Missing keys take the opt defaults: 0 or an empty string. The media fields go into the
        // item's own fields: the stream URL is its content, the thumbnail its avatar path and the
        // duration its update time.
        ConversationItem ci = new ConversationItem(jsonObject.optInt("mdaT"));
        ci.setLastSeenId(jsonObject.optLong("cntntId"));
        ci.setSyncTime(jsonObject.optLong("utId"));
        ci.setCreatedAt(jsonObject.optLong(JsonKeys.ALBUM_ID));
        ci.setDisplayName(jsonObject.optString(JsonKeys.ALBUM_NAME));
        ci.setTitle(jsonObject.optString("ttl"));
        ci.setSubtitle(jsonObject.optString("artst"));
        ci.setState(jsonObject.optInt("mpvc"));
        ci.setAvatarPath(jsonObject.optString("thmbURL"));
        ci.setUpdatedAt(jsonObject.optLong("drtn"));
        ci.setRank(jsonObject.optInt(JsonKeys.ACCESS_COUNT));
        ci.setUnreadCount(jsonObject.optInt(JsonKeys.LIKE_COUNT));
        ci.setBadgeCount(jsonObject.optInt(JsonKeys.ACCESS_COUNT));
        ci.setPriority(jsonObject.optInt(JsonKeys.I_LIKE));
        ci.setPinOrder(jsonObject.optInt(JsonKeys.I_COMMENT));
        ci.setLevel(jsonObject.optInt(JsonKeys.I_SHARE));
        ci.setContent(jsonObject.optString("strmURL"));
        return ci;
    }

    public static void logoutFabric(String logTag) {
        Logger.debug(logTag, "logoutFabricDigits");
        try {

            Map<Long, ca> digitsSessionMap = an.b().d();
            if (digitsSessionMap != null) {
                Logger.debug(logTag, "logoutFabricDigits digitsSessionMap.size() = " + digitsSessionMap.size());
                // The loop walks a copy of the keys rather than the map's own key view. An entry
                // that is gone by the time get runs comes back null and is skipped.
                Set<Long> sessionIdSet = new HashSet<Long>(digitsSessionMap.keySet());
                for (Long digitId : sessionIdSet) {
                    Logger.debug(logTag, "logoutFabricDigits digitId = " + digitId);
                    ca digitsSession = digitsSessionMap.get(digitId);
                    if (digitsSession != null) {
                        Logger.debug(logTag, "logoutFabricDigits digitsSession.getId() = " + digitsSession.f() + " " + digitId);
                        an.b().c(digitsSession.f());
                    }
                }
            }
            // This no-argument call runs after the loop whether or not the map was null. Any
            // exception is logged and swallowed, so a failure part-way skips the remaining
            // sessions and this final call.
            an.b().c();
            Logger.debug(logTag, "logoutFabricDigits finish");
        } catch (Exception e) {
            Logger.error(logTag, e);
        }
    }


    /**
     * Both methods make the same Analytics.sendAnalyticsInfo call with the screen name and do
     * nothing else.
     */
    public static void logScreenView(String screenName) {
        com.lantazo.utils.Analytics.sendAnalyticsInfo(screenName);
    }

    public static void setCurrentScreen(String screenName) {
        com.lantazo.utils.Analytics.sendAnalyticsInfo(screenName);
    }

    /**
     * These three methods only call Logger.log(String), whose body is empty, so they have no
     * effect.
     */
    public static void dismissProgress(String logTag) {
        Logger.log(logTag);
    }

    public static void clearPending(String logTag) {
        Logger.log(logTag);
    }

    public static void notifyChange(String logTag) {
        Logger.log(logTag);
    }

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

    /**
     * ONE_DAY_MILLIS is 86,400,000; the 24L keeps the product in long arithmetic.
     */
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
     * Holds 22 entries at fixed positions 0 to 21. Empty strings fill the positions that have no
     * key, including index 0. The array reference is final, but its elements can still be
     * reassigned.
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
    /**
     * Durations in milliseconds built from 3,600,000 per hour; for example twoDaysMillis is
     * 172,800,000.
     */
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
    /**
     * The last epoch-second value handed out by generateMessageId; it is read and written only
     * inside that method's synchronized block.
     */
    private static long lastMessageIdTime = 0L;

    /**
     * True when an active network exists and is connected or connecting. With no active network,
     * for example in airplane mode, it returns false.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(
                        Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
        return isConnected;
    }

    /**
     * Tries the SIM country first and upper-cases any two-letter code, e.g. "gb" gives "GB".
     * Failing that, a non-CDMA phone tries the network country the same way, while a CDMA phone
     * returns the locale's country as is, which may be empty. A non-CDMA phone with no usable
     * code, or any exception, ends at the "BD" fallback.
     */
    public static String getUserCountry(Context context) {
        try {
            final TelephonyManager tm =
                    (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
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
        return "BD";
    }


    /**
     * Reads the device's ANDROID_ID from secure settings; requestSignUp sends it as the did
     * parameter.
     */
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(
                context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String generateMessageId() {
        SecureRandom random = new SecureRandom();
        long newTime = System.currentTimeMillis() / 1000;
        // The class lock makes the check and the update atomic, so calls in the same second,
        // concurrent or not, get strictly increasing values. Three calls during second 1000 yield
        // 1000, 1001 and 1002, and later calls keep counting up from there until the clock passes
        // them.
        synchronized (AppUtils.class) {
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

    /**
     * With a non-empty user identity, the id is the hex form of a decimal number. That number is
     * the contact type and mobile number joined as text (falling back to the identity when the
     * join is empty), with any leading '+' removed and the last six digits of System.nanoTime
     * appended. For contact type 2, number "5551234" and nanos ending 123456, "25551234123456" is
     * parsed and returned in hex. Text that is not a valid long, because of non-digits or too many
     * digits, gives eight random characters instead, as does an empty identity.
     */
    public static String generateRandomId() {
        int length = 8;
        Profile selfBasicInfoModel = UserSession.getInstance(App.getAppContext()).getMyProfile();
        if (selfBasicInfoModel.getUserIdentity().length() != 0) {
            String identity = selfBasicInfoModel.getContactType() + selfBasicInfoModel.getMobileNumber();
            if (identity == null || identity.length() < 1) {
                identity = selfBasicInfoModel.getUserIdentity();
            }
            if (identity.charAt(0) == '+') {
                identity = identity.substring(1);
            }
            String newTime = System.nanoTime() + "";
            identity += newTime.substring(newTime.length() - 6, newTime.length());
            try {
                return Long.toHexString(Long.parseLong(identity));
            } catch (NumberFormatException ignored) {
                SecureRandom random = new SecureRandom();
                char[] text = new char[length];
                for (int i = 0; i < text.length; i++) {
                    int t;
                    // Maps a value in 0..61 to one of 62 characters: 0-9 to '0'-'9', 10-35 to
                    // 'a'-'z' and 36-61 to 'A'-'Z'. For example 10 gives 'a' and 36 gives 'A'.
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

    /**
     * Same create-if-missing pattern as getMediaDir, but under a different folder name at the
     * storage root, so the two methods return different folders.
     */
    public static File getMediaDirectory() {
        File mediaDirectory = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/ringIDLite_Media");
        if (!mediaDirectory.exists()) {
            mediaDirectory.mkdirs();
        }
        return mediaDirectory;
    }
}
