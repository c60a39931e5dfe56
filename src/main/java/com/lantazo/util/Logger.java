/*
 * Bundles logging entry points with empty bodies; small display, toast, MediaStore and bitmap
 * helpers; and shared static state. That state holds preference key names and concurrent maps for
 * pending outgoing packets and for reassembling multi-part packets. pendingPackets and
 * pendingPacketIds are one map under two names. byteCache and longCache are maps of their own,
 * apart from packetParts and packetPartTimes.
 */
package com.lantazo.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.lantazo.authserver.PendingPacket;

import java.util.concurrent.ConcurrentHashMap;

public class Logger {

    public static String blockUnblockTestTag = "BLOCK_UNBLOCK_TEST";

    public static String appSleepModeKey = "is_app_sleep_mode";

    public static int levelOne = 1;
    public static int levelTwo = 2;
    public static String emoticonLogTag = "Emoticon_Log";
    public static String defaultStickerKey = "DEFAULT_STICKER";

    public static int maxSize = 500;
    public static int minSize = 450;


    public static ConcurrentHashMap<String, PendingPacket> pendingPackets = new ConcurrentHashMap<String, PendingPacket>();
    /**
     * The same map as pendingPackets: a reply carrying a request's packet id removes it here, which
     * stops its resends.
     */
    public static ConcurrentHashMap<String, PendingPacket> pendingPacketIds = pendingPackets;

    /**
     * Parts of multi-part incoming packets by reassembly key and part index, and the time the first
     * part of each key arrived.
     */
    public static ConcurrentHashMap<Long, ConcurrentHashMap<Integer, byte[]>> packetParts = new ConcurrentHashMap<Long, ConcurrentHashMap<Integer, byte[]>>();
    public static ConcurrentHashMap<Long, Long> packetPartTimes = new ConcurrentHashMap<Long, Long>();

    /**
     * Bodies of class 4 and 5 packets longer than maxPacketSize bytes are split into chunks of
     * packetChunkSize bytes, so that each datagram stays under the 2048-byte receive buffer.
     */
    public static int maxPacketSize = 1024;
    public static int packetChunkSize = 1000;

    private static boolean debugEnabled = false;
    public static boolean verbose = false;
    private static boolean quiet = false;


    // Logging calls are no-ops.
    public static void log(String className, String message) {
    }

    public static void log(String className) {
    }


    public static boolean isDebugEnabled() {
        // debugEnabled is private and nothing in this class assigns it, so this returns false.
        return debugEnabled;
    }

    public static void debug(String className, String message) {
    }

    public static void warn(String className, String message) {
    }

    public static void error(String className, Exception e) {
    }

    public static void error(String tag, Error error) {
    }

    public static void logException(String tag, Throwable e) {
        // Both helpers only turn the throwable into text and hand it to warn, whose body is empty.
        warn(tag, String.valueOf(e));
    }

    public static void logError(String tag, Throwable e) {
        warn(tag, String.valueOf(e));
    }

    /**
     * Gives the screen width in pixels minus wthToMinus dp converted at the display density,
     * truncated: 1080 px wide at density 2 minus 100 dp gives 880. If the metrics can't be read it
     * returns 1.
     */
    public static int remainingWidth(Context c, int wthToMinus) {
        int wth = 1;
        try {
            DisplayMetrics metrics = c.getResources().getDisplayMetrics();
            wth = metrics.widthPixels;
            int height = metrics.heightPixels;
            float density = metrics.density;
            wth = wth - (int) (wthToMinus * density);
        } catch (Exception e) {
        }
        return wth;
    }

    public static float getDensity(Context c) {
        DisplayMetrics metrics = c.getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        float density = metrics.density;
        return density;
    }


    public static void showShortToast(Context context, String toastMsg) {
        Toast.makeText(context, toastMsg, Toast.LENGTH_SHORT)
                .show();
    }

    /**
     * get path of given image uri
     */
    public static String getPathFromUri(Uri uri, Context context) {

        // The first query reads column 0 of the given uri and keeps the text after the last ':',
        // e.g. "image:42" gives "42"; with no ':' the whole value is kept. The second query looks
        // up that _ID among external images and returns its DATA column. Each cursor is closed in
        // its finally block.
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        String document_id;
        try {
            cursor.moveToFirst();
            document_id = cursor.getString(0);
            document_id = document_id.substring(document_id.lastIndexOf(":") + 1);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Images.Media._ID + " = ? ", new String[]{document_id}, null);
        String path;
        try {
            cursor.moveToFirst();
            path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            Uri.parse(path);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return path;
    }

    /**
     * Decodes the image at the given path, halving the sample size while both
     * halved sides stay at least 512 px; returns null on failure.
     */
    public static Bitmap decodeSampledBitmap(String path) {
        int sampleSize = 1;
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);

            // Doubles sampleSize while both sides, halved once more, stay at least 512. A 4000 x
            // 3000 image goes from 1 to 2 to 4 and stops, since 4000/4/2 is 500, so it decodes at
            // about 1000 x 750. Sides under 1024, or bounds that could not be read, keep
            // sampleSize 1.
            while ((options.outWidth / sampleSize / 2 >= 512) && (options.outHeight / sampleSize / 2 >= 512)) {
                sampleSize *= 2;
            }

            // New options leave inJustDecodeBounds off, so the full bitmap is decoded. Any
            // Throwable, including running out of memory, is printed and null is returned.
            options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            bitmap = BitmapFactory.decodeFile(path, options);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public static String appInBackgroundKey = "is_app_in_background";
    public static String processStoppedKey = "is_process_stopped";
    public static String removeFromRecentKey = "IS_APP_REMOVE_FROM_RECENT";
    public static String prefProcessDestroyed = "is_process_destroyed";
    public static String prefNotificationsCleared = "is_notifications_cleared";
    public static String APP_SLEEP_STATUS = appSleepModeKey;
    public static String PING_MISS_BG = "ping_miss_in_background";
    public static String KEY_IS_BACKGROUND = appInBackgroundKey;
    public static String KEY_APP_CLEARED_FROM_RECENT = removeFromRecentKey;
    public static String CHAT_PREF_KEY = "chat_prefs";
    public static String DEFAULT_TAG = "RingLite";
    public static String prefKey = "call_prefs";


    public static ConcurrentHashMap<Long, ConcurrentHashMap<Integer, byte[]>> byteCache = new ConcurrentHashMap<Long, ConcurrentHashMap<Integer, byte[]>>();
    public static ConcurrentHashMap<Long, Long> longCache = new ConcurrentHashMap<Long, Long>();

    public static String logPrefix = "";
}
