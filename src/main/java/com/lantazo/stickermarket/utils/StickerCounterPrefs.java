/*
 * Keeps a boolean per category in the private sticker_counter SharedPreferences, keyed by the
 * category id as a string, and counts the entries that are still false. One instance is created
 * lazily on the application context, and each write commits at once.
 */
package com.lantazo.stickermarket.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lantazo.ringlite.App;
import com.lantazo.util.Logger;

import java.util.Map;

public class StickerCounterPrefs {

    private static StickerCounterPrefs instance;

    private SharedPreferences prefs;

    private SharedPreferences.Editor editor;

    private StickerCounterPrefs(Context context) {
        prefs = context.getSharedPreferences("sticker_counter", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public static StickerCounterPrefs getInstance() {
        if (instance == null) {
            instance = new StickerCounterPrefs(App.getAppContext());
        }
        return instance;
    }

    public void setShowable(String id, boolean isShowable) {
        Logger.debug("NEW STICKER", "catId:"+id+"isShowable:"+isShowable);
        getInstance().editor.putBoolean(id, isShowable).commit();
    }

    public void clearAll() {
        getInstance().editor.clear().commit();
    }
    /**
     * A key counts as known whether its value is true or false; the download task flips only known
     * keys to true.
     */
    public boolean isKnown(String catId) {
        return getInstance().prefs.contains(""+catId);
    }

    public synchronized int countNotShowable() {
        int count = 0;
        Map<String,?> keys = getInstance().prefs.getAll();

        if(keys != null){
            for(Map.Entry<String,?> entry : keys.entrySet()){

                // Any value whose text is not 'true', in any letter case, counts as not showable;
                // for example, values false, true and false give a count of 2.
                boolean isShowable=  Boolean.parseBoolean(entry.getValue().toString());
                Logger.debug("NEW STICKER", "isShowable:"+isShowable+":key:"+entry.getKey());

                if(isShowable== false){
                    ++count;
                }
            }
        }
        return count;
    }


}
