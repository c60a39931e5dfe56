/*
 * Gives static access to one private SharedPreferences file, opened through a lazily created
 * singleton on the application context. Reads go straight to the preferences. Every write goes
 * through the one shared editor and is committed synchronously, returning whether it was stored.
 * LanguageDTO values are kept as Gson JSON strings, which LocaleHelper reads and writes.
 */
package com.lantazo.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.lantazo.model.LanguageDTO;
import com.lantazo.ringlite.App;

public class FeedPrefs {

    private static FeedPrefs instance;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    private FeedPrefs(final Context context) {
        prefs = context.getSharedPreferences("ringID_Feed_Prefs", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * Created on first use from App.getAppContext(), so the application context must exist before
     * any method here runs.
     */
    private static FeedPrefs getInstance() {
        if (instance == null)
            instance = new FeedPrefs(App.getAppContext());
        return instance;
    }
    /**
     * Serialises the DTO to JSON and commits on the calling thread.
     */
    public static boolean saveObject(final String key, final LanguageDTO object) {
        com.google.gson.Gson gson = new com.google.gson.Gson();
        String json = gson.toJson(object);
        return getInstance().editor.putString(key, json).commit();
    }

    /**
     * A missing key and an empty stored string both return defaultValue unparsed; any other text
     * is parsed as LanguageDTO JSON.
     */
    public static LanguageDTO loadObject(final String key, final LanguageDTO defaultValue) {
        com.google.gson.Gson gson = new com.google.gson.Gson();
        String json = getInstance().prefs.getString(key, "");
        LanguageDTO c;
        if(!json.equals(""))
            c = gson.fromJson(json, LanguageDTO.class);
        else
            c=defaultValue;
        return c;
    }
    public static String getString(final String key, final String defaultValue) {
        return getInstance().prefs.getString(key, defaultValue);
    }
    /**
     * commit writes before returning, so a false result means the value was not stored.
     */
    public static boolean putString(final String key, final String value) {
        return getInstance().editor.putString(key, value).commit();
    }

    public static int getInt(final String key, final int defaultValue) {
        return getInstance().prefs.getInt(key, defaultValue);
    }

    public static boolean putInt(final String key, final int value) {
        return getInstance().editor.putInt(key, value).commit();
    }

    public static boolean getBoolean(final String key, final boolean defaultValue) {
        return getInstance().prefs.getBoolean(key, defaultValue);
    }

    public static boolean putBoolean(final String key, final boolean value) {
        return getInstance().editor.putBoolean(key, value).commit();
    }
    public static boolean putLong(final String key, final long value) {
        return getInstance().editor.putLong(key, value).commit();
    }
    public static long getLong(final String key, final long defaultValue) {
        return getInstance().prefs.getLong(key, defaultValue);
    }
    public static boolean hasKey(final String key) {
        return getInstance().prefs.contains(key);
    }

    public static boolean removeKey(final String key) {
        return getInstance().editor.remove(key).commit();
    }

    /**
     * Clears every key in this file, including a saved language.
     */
    public static boolean clearAll() {
        return getInstance().editor.clear().commit();
    }
}
