/*
 * Gives static access to the default shared preferences through one lazily created instance bound
 * to the application context. Every getter reads through the stored preferences. Every setter
 * writes through a single shared editor and commits synchronously, returning whether the write
 * succeeded.
 */
package com.lantazo.messenger.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.lantazo.ringlite.App;

public class AppPreferences {
	
	private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    private static AppPreferences instance;
    
    private AppPreferences(Context context) {
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // One editor is kept and reused for every put, so each commit also carries any other
        // pending edits on it.
        this.editor = prefs.edit();
    }
    
    private static AppPreferences getInstance() {
    	// The instance is created on first use, without locking, from App.getAppContext().
    	if(instance == null) {
    		instance = new AppPreferences(App.getAppContext());
    	}
    	return instance;
    }
    
    public static String getString(String key, String defValue) {
    	return getInstance().prefs.getString(key, defValue);
    }

    public static boolean putString(String key, String value) {
        return getInstance().editor.putString(key, value).commit();
    }
    
    
    public static int getInt(String key, int defValue) {
    	return getInstance().prefs.getInt(key, defValue);
    }
    
    public static boolean putInt(String key, int value) {
        return getInstance().editor.putInt(key, value).commit();
    }
    
    
    public static boolean getBoolean(String key, boolean defValue) {
    	return getInstance().prefs.getBoolean(key, defValue);
    }
    
    public static boolean putBoolean(String key, boolean value) {
        return getInstance().editor.putBoolean(key, value).commit();
    }
    
    public static boolean putLong(String key, long value) {
    	return getInstance().editor.putLong(key, value).commit();
    }
    public static long getLong(String key, long value) {
        return getInstance().prefs.getLong(key, value);
    }
}
