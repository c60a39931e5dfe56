/*
 * Checks, for one runtime permission per method, whether the given Activity already holds it,
 * without asking the user. Every method is the same one-line test with a different permission
 * string, so all share the same cut-off at SDK 15.
 */
package com.lantazo.util;

import android.app.Activity;
import android.os.Build;

public class PermissionUtils {
    /**
     * On SDK 15 and below this returns true without calling ContextCompat.checkSelfPermission; from 16 up, the result must
     * equal 0 to count as granted.
     */
    public static boolean hasCameraPermission(Activity activity) {
        // The 0 compared against is PackageManager.PERMISSION_GRANTED, so any other result, such
        // as -1 for a denied permission, gives false.
        return Build.VERSION.SDK_INT <= 15 || android.support.v4.content.ContextCompat.checkSelfPermission(activity, "android.permission.CAMERA") == 0;
    }

    public static boolean hasPhoneStatePermission(Activity activity) {
        return Build.VERSION.SDK_INT <= 15 || android.support.v4.content.ContextCompat.checkSelfPermission(activity, "android.permission.READ_PHONE_STATE") == 0;
    }

    public static boolean hasContactsPermission(Activity activity) {
        return Build.VERSION.SDK_INT <= 15 || android.support.v4.content.ContextCompat.checkSelfPermission(activity, "android.permission.READ_CONTACTS") == 0;
    }

    public static boolean hasStoragePermission(Activity activity) {
        // Only read access to external storage is checked; this class gives no answer about
        // WRITE_EXTERNAL_STORAGE.
        return Build.VERSION.SDK_INT <= 15 || android.support.v4.content.ContextCompat.checkSelfPermission(activity, "android.permission.READ_EXTERNAL_STORAGE") == 0;
    }

    public static boolean hasRecordAudioPermission(Activity activity) {
        return Build.VERSION.SDK_INT <= 15 || android.support.v4.content.ContextCompat.checkSelfPermission(activity, "android.permission.RECORD_AUDIO") == 0;
    }

    public static boolean hasSmsPermission(Activity activity) {
        return Build.VERSION.SDK_INT <= 15 || android.support.v4.content.ContextCompat.checkSelfPermission(activity, "android.permission.READ_SMS") == 0;
    }

    public static boolean hasAccountsPermission(Activity activity) {
        return Build.VERSION.SDK_INT <= 15 || android.support.v4.content.ContextCompat.checkSelfPermission(activity, "android.permission.GET_ACCOUNTS") == 0;
    }
}
