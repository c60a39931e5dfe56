package com.lantazo.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Environment;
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
import com.lantazo.messenger.model.ConversationItem;
import com.lantazo.ringlite.R;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class AppUtils {

    /**
     * Parallel lists: index i in unitMillis is named by index i in unitNames, so both must keep
     * the same order and length. A year counts as 365 days and a month as 30.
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
     * Returns {width, height} in pixels.
     */
    public static int[] getScreenSize(Activity context) {
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        Display display = context.getWindowManager().getDefaultDisplay();

        int currentWidth = 0;
        int currentHeight = 0;
        if (currentapiVersion >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {

            DisplayMetrics metrics = new DisplayMetrics();
            // From API 17 the real metrics include areas covered by system decorations.
            display.getRealMetrics(metrics);

            currentWidth = metrics.widthPixels;
            currentHeight = metrics.heightPixels;

        } else if (currentapiVersion >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            try {
                // Before API 17 the raw size is reached only through these methods by reflection.
                // If reflection fails, the size without decorations is used.
                Method mGetRawH = Display.class.getMethod("getRawHeight");
                Method mGetRawW = Display.class.getMethod("getRawWidth");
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

    public static File getMediaDir() {
        // Created on first use under external storage. The File is returned whether or not the
        // folder now exists.
        File file = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/ringID_Media");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static File getGalleryDir() {
        File file = new File(getMediaDir(), "/ringID_Gallery");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static int dpToPx(int dp) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        // Truncates toward zero: 3 dp at density 1.5 gives 4 px. Uses the system display metrics,
        // not an app context.
        int px = (int) (dp * displayMetrics.density);
        return px;
    }

    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static String urlEncode(String parrameter) {
        // Null or empty input returns an empty string, and so does an encoding failure.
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
        // Build.VERSION.SDK is the API level as text.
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

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void hideKeyboard(Context context, EditText editText) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * "+12" with "+12345" gives "345". When only the code has "+", "12345" gives "345". Failing
     * that, a number starting with the code's last digit loses one character, so "2345" gives
     * "345". A code without "+" leaves the number unchanged, and any exception returns the number
     * as passed.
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


    public static String getPhoneNumber(Context context) {
        String phoneNumber = "";
        try {
            TelephonyManager tMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getLine1Number can return null, and that null is passed through. An exception, such
            // as a missing permission, yields an empty string.
            phoneNumber = tMgr.getLine1Number();
        } catch (Exception e) {
            Logger.error(logTag, e);
        }
        return phoneNumber;
    }


    /**
     * Takes the first account name that contains "gmail.com". Returns an empty string when no
     * account matches the email pattern, or on any error.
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

    public static final boolean isValidEmail(String target) {
        return (!TextUtils.isEmpty(target) && android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches());
    }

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
        // The view count is read from the same key as the access count.
        ci.setBadgeCount(jsonObject.optInt(JsonKeys.ACCESS_COUNT));
        ci.setPriority(jsonObject.optInt(JsonKeys.I_LIKE));
        ci.setPinOrder(jsonObject.optInt(JsonKeys.I_COMMENT));
        ci.setLevel(jsonObject.optInt(JsonKeys.I_SHARE));
        ci.setContent(jsonObject.optString("strmURL"));
        return ci;
    }

    public static void logoutFabric(String logTag) {
        Logger.debug(logTag, "logoutFabricDigits");
        // Any exception in this block is logged and swallowed, so the caller never sees a failed
        // logout.
        try {

            Map<Long, ca> digitsSessionMap = an.b().d();
            if (digitsSessionMap != null) {
                Logger.debug(logTag, "logoutFabricDigits digitsSessionMap.size() = " + digitsSessionMap.size());
                // Loops over a copy of the key set, so the loop does not depend on the map staying
                // unchanged while sessions are handled.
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
            an.b().c();
            Logger.debug(logTag, "logoutFabricDigits finish");
        } catch (Exception e) {
            Logger.error(logTag, e);
        }
    }


    public static void logScreenView(String screenName) {
        com.lantazo.utils.Analytics.sendAnalyticsInfo(screenName);
    }

    public static void setCurrentScreen(String screenName) {
        com.lantazo.utils.Analytics.sendAnalyticsInfo(screenName);
    }

    public static void dismissProgress(String logTag) {
        Logger.log(logTag);
    }

    public static void clearPending(String logTag) {
        Logger.log(logTag);
    }

    public static void notifyChange(String logTag) {
        Logger.log(logTag);
    }
}
