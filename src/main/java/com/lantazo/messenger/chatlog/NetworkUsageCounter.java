/*
 * Keeps running totals of sent and received message counts and of the bytes used by text messages,
 * media, voice calls and video calls, all stored in one private shared-preferences file. Callers
 * use only the static methods. Each of these reaches a single lazily created instance, reads the
 * stored value (0 when the key is absent), adds to it and writes the result back with commit.
 * Since every total has its own key, the counters never affect each other, and removeSharedPref
 * clears all of them at once.
 */
package com.lantazo.messenger.chatlog;

import android.content.Context;
import android.content.SharedPreferences;

import com.lantazo.ringlite.App;
import com.lantazo.util.Logger;

/**
 * Counts messages and the network bytes used by messages, media and calls, kept in shared preferences.
 */
public class NetworkUsageCounter {
    /**
     * Created on first use from the application context and reused for every later call.
     */
    private static NetworkUsageCounter instance = null;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    private NetworkUsageCounter(Context context) {
        // The preferences file is opened in private mode, so only this app can read it; a single
        // editor is kept and reused for every write.
        prefs = context.getSharedPreferences("network_use_counter", Context.MODE_PRIVATE);
        Logger.debug("NetworkUsageCounter", "init NetworkUsageCounter");
        editor = prefs.edit();
    }

    private static NetworkUsageCounter getInstance() {
        if (instance == null) {
            instance = new NetworkUsageCounter(App.getAppContext());
        }
        return instance;
    }

    /**
     * commit writes to storage synchronously and returns only after the write has finished, so the
     * next read sees the new value.
     */
    private void putInt(String key, int value) {
        getInstance().editor.putInt(key, value).commit();
    }

    private int getInt(String key) {
        // A key that was never written reads as 0, so every counter starts at zero.
        return getInstance().prefs.getInt(key, 0);
    }

    private void putLong(String key, long value) {
        getInstance().editor.putLong(key, value).commit();
    }

    private long getLong(String key) {
        return getInstance().prefs.getLong(key, 0);
    }

    private void clearPrefs() {
        getInstance().editor.clear().commit();
    }


    public static int getNoOfSentMessage() {
        int count = NetworkUsageCounter.getInstance().getInt("n_u_no_s_msg");

        Logger.debug("NetworkUsageCounter", "getNoOfSentMessage >count:" + count);

        return count;
    }

    /**
     * Increments the stored count by one, so a stored 5 becomes 6; it reads before it writes, so
     * two increments racing on different threads could both read 5.
     */
    public static void setNoOfSentMessage() {
        int count = getNoOfSentMessage() + 1;
        Logger.debug("NetworkUsageCounter", "setNoOfSentMessage " + count);
        getInstance().putInt("n_u_no_s_msg", count);
    }

    public static int getNoOfReceiveMessage() {
        int count = NetworkUsageCounter.getInstance().getInt("n_u_no_r_msg");

        Logger.debug("NetworkUsageCounter", "getNoOfReceiveMessage >count:" + count);

        return count;
    }

    public static void setNoOfReceiveMessage() {
        int count = getNoOfReceiveMessage() + 1;
        Logger.debug("NetworkUsageCounter", "setNoOfReceiveMessage " + count);
        getInstance().putInt("n_u_no_r_msg", count);
    }

    private static long getSentMessageByte(String key) {
        return getInstance().getLong(key);
    }

    private static long getReceiveMessageByte(String key) {
        return getInstance().getLong(key);
    }

    /**
     * Adds to the long stored under the given key, so 1000 stored plus 250 gives 1250; a negative
     * argument lowers the total.
     */
    private static void addSentMessageByte(long sBytes, String key) {
        long total = getSentMessageByte(key) + sBytes;

        Logger.debug("NetworkUsageCounter", "setSentMessageByte total:" + total + ":get:" + sBytes);

        getInstance().putLong(key, total);
    }

    private static void addReceiveMessageByte(long rByte, String key) {
        long total = getReceiveMessageByte(key) + rByte;

        Logger.debug("NetworkUsageCounter", "setReceiveByte total:" + total + ":get:" + rByte);

        getInstance().putLong(key, total);
    }

    /**
     * Each public setter picks a different key, so text, media, voice and video byte totals stay
     * separate.
     */
    public static void setSentMessageByte(long sBytes) {
        addSentMessageByte(sBytes, "n_u_byte_s_msg");
    }

    public static void setReceiveMessageByte(long rByte) {
        addReceiveMessageByte(rByte, "n_u_byte_r_msg");
    }

    public static void setSentMediaMessageByte(long sByte) {
        Logger.debug("NetworkUsageCounter", "setSentMediaMessageByte sByte:" + sByte);
        addSentMessageByte(sByte, "n_u_m_byte_s_msg");
    }

    public static void setReceiveMediaMessageByte(long rByte) {
        Logger.debug("NetworkUsageCounter", "setReceiveMediaMessageByte rByte:" + rByte);
        addReceiveMessageByte(rByte, "n_u_m_byte_r_msg");
    }

    public static void setSentVoiceCallByte(long vByte) {
        addSentMessageByte(vByte, "n_u_byte_s_v_call");
    }

    public static void setReceiveVoiceCallByte(long vByte) {
        Logger.debug("NetworkUsageCounter", "setReceiveVoiceCallByte rByte:" + vByte);
        addReceiveMessageByte(vByte, "n_u_byte_r_v_call");
    }

    public static void setSentVideoCallByte(long vByte) {
        addSentMessageByte(vByte, "n_u_byte_s_vi_call");
    }

    public static void setReceiveVideoCallByte(long vByte) {
        Logger.debug("NetworkUsageCounter", "setReceiveVideoCallByte rByte:" + vByte);
        addReceiveMessageByte(vByte, "n_u_byte_r_vi_call");
    }

    /**
     * Clears the whole preferences file, which resets every message count and byte total to zero
     * at the same time.
     */
    public static void removeSharedPref() {
        Logger.debug("NetworkUsageCounter", "removeSharedPref !!!");
        getInstance().clearPrefs();
    }
}
