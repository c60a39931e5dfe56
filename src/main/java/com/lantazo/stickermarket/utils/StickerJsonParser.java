/*
 * Turns sticker-market JSON responses into StickerCategory and StickerSection objects, and can
 * send a category request in the background. parseCategoryMap first parses category records into a
 * map keyed by the category id as a decimal string. The section parsers then read each section's
 * catIds through parseIntList and replace the ids with entries from that map, dropping ids the map
 * lacks. Every parser catches JSONException and logs its stack trace instead of throwing. List
 * parsers return what they built so far; parseSingleCollection and parseSingleCategory return
 * null.
 */
package com.lantazo.stickermarket.utils;

import android.os.AsyncTask;
import android.os.Build;

import com.lantazo.ringlite.App;
import com.lantazo.stickermarket.download.StickerPageTask;
import com.lantazo.stickermarket.listener.ProgressListener;
import com.lantazo.util.AppUtils;
import com.lantazo.util.Logger;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StickerJsonParser {
    public static int requestCode = 115;


    /**
     * Does nothing when the device is offline, so the listener then gets no callback. Otherwise it
     * posts the JSON from buildCategoryJson to the download URL on a StickerPageTask.
     */
    public static void incrementCounter(StickerCategory folder, ProgressListener listener) {
        if (AppUtils.isNetworkConnected(App.getContext())) {
            String url = StickerUtils.getStickerDownloadUrl();
            String dataPacket = StickerUtils.buildCategoryJson(folder);
            Logger.debug("INCREMENT_COUNTER", " url=   " + url + "      " + dataPacket);

            StickerPageTask task = new StickerPageTask(listener, url, 2,
                    requestCode, dataPacket, -1);
            // From API 11, execute() runs tasks one at a time on a shared serial executor; the
            // thread pool lets this request run alongside other AsyncTasks.
            if (Build.VERSION.SDK_INT >= 11) {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            } else {
                task.execute(new Void[0]);
            }
        }
    }

    /**
     * Reads the array under the given key. A missing key or malformed data yields an empty list,
     * and an error part way through keeps the categories already added.
     */
    public static ArrayList<StickerCategory> parseCategoryList(String data, String catList) {
        ArrayList<StickerCategory> list = new ArrayList<StickerCategory>();

        try {
            JSONObject object = new JSONObject(data);
            if (object.has(catList)) {
                JSONArray array = object.getJSONArray(catList);
                for (int i = 0; i < array.length(); i++) {
                    // Each element is turned back into text and parsed again by parseCategoryItem.
                    String item = array.get(i).toString();
                    StickerCategory category = parseCategoryItem(item);
                    if (category != null) {
                        list.add(category);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Reads only the sort order (from sClId) and the category id (from sCtId). The object is
     * created before parsing, so malformed text still returns a category with unset fields rather
     * than null.
     */
    public static StickerCategory parseCategoryItem(String item) {
        StickerCategory category = null;
        try {
            category = new StickerCategory();
            JSONObject object = new JSONObject(item);
            if (object.has("sClId")) {
                category.setSortOrder(object.optInt("sClId"));
            }
            if (object.has("sCtId")) {
                category.setCategoryId(object.optInt("sCtId"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return category;
    }


    /**
     * Builds one section per element of the array under key, via parseCollectionItem. A non-object
     * element throws, which ends the loop and returns the sections parsed before it.
     */
    public static ArrayList<StickerSection> parseCollectionsByKey(Map<String, StickerCategory> cache, String data, String key) {
        ArrayList<StickerSection> list = new ArrayList<StickerSection>();
        try {
            JSONObject object = new JSONObject(data);
            if (object.has(key)) {
                JSONArray array = object.getJSONArray(key);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    StickerSection mol = parseCollectionItem(item, cache);
                    list.add(mol);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Sets only the title and the categories; the title is an empty string when name is missing,
     * and ids in catIds that the cache lacks are left out.
     */
    public static StickerSection parseCollectionItem(JSONObject item, Map<String, StickerCategory> cache) {
        StickerSection mol = new StickerSection();
        mol.setTitle(item.optString("name"));
        mol.setCategories(
                resolveCategoryList(cache,
                        parseIntList(item.toString(), "catIds")));

        return mol;
    }

    /**
     * Returns the section for the object stored under catList. Returns null when the key is
     * absent, the data is malformed, or that value is not an object.
     */
    public static StickerSection parseSingleCollection(Map<String, StickerCategory> cache, String data,
                                                       String catList) {
        ArrayList<StickerSection> list = new ArrayList<StickerSection>();
        try {
            JSONObject object = new JSONObject(data);
            if (object.has(catList)) {
                JSONObject item = object.getJSONObject(catList);
                return parseCollectionObject(item, cache);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static ArrayList<StickerSection> parseCollectionsFromArray(Map<String, StickerCategory> cache, String data,
                                                                      String catList) {
        ArrayList<StickerSection> list = new ArrayList<StickerSection>();
        try {
            JSONObject object = new JSONObject(data);
            if (object.has(catList)) {
                JSONArray array = object.getJSONArray(catList);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    StickerSection mol = parseCollectionObject(item, cache);
                    list.add(mol);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Unlike parseCollectionItem, this also sets the id from sClId (0 when absent or non-numeric)
     * and stores bnrImg as the description.
     */
    public static StickerSection parseCollectionObject(JSONObject item, Map<String, StickerCategory> cache) {
        StickerSection mol = new StickerSection();
        mol.setTitle(item.optString("name"));
        mol.setId(item.optInt("sClId"));
        mol.setDescription(item.optString("bnrImg"));
        mol.setCategories(
                resolveCategoryList(cache,
                        parseIntList(item.toString(), "catIds")));
        return mol;
    }

    /**
     * Maps ids to cached categories in list order and keeps duplicates: with ids [3, 7, 3] and
     * only "3" cached, the result is [cat3, cat3]. Keys are compared as strings, so the cache must
     * be keyed the way parseCategoryMap keys it.
     */
    public static ArrayList<StickerCategory> resolveCategories(Map<String, StickerCategory> cache,
                                                               ArrayList<Integer> intList) {
        ArrayList<StickerCategory> ss = new ArrayList<StickerCategory>();
        for (Integer i : intList) {
            if (cache.containsKey(i + "")) {
                StickerCategory category = cache.get(i + "");
                ss.add(category);
            }
        }
        return ss;
    }

    /**
     * Same lookup as resolveCategories; the section parsers call this one.
     */
    public static ArrayList<StickerCategory> resolveCategoryList(Map<String, StickerCategory> cache,
                                                                 ArrayList<Integer> intList) {
        ArrayList<StickerCategory> ss = new ArrayList<StickerCategory>();
        for (Integer i : intList) {
            if (cache.containsKey(i + "")) {
                StickerCategory category = cache.get(i + "");
                ss.add(category);
            }
        }
        return ss;
    }

    /**
     * Each array element overwrites category, so the last element wins, and an empty array returns
     * null. The get* accessors throw on any missing or mistyped field, which turns the whole
     * result into null.
     */
    public static StickerCategory parseSingleCategory(String data) {
        StickerCategory category = null;
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONArray jsonArray = jsonObject.getJSONArray("singleCategoryInfo");

            for (int i = 0; i < jsonArray.length(); i++) {
                category = new StickerCategory();
                category.setBannerName(jsonArray.getJSONObject(i).getString("cgBnrImg"));
                category.setBackgroundColor(jsonArray.getJSONObject(i).getString("txtColor"));
                category.setName(jsonArray.getJSONObject(i).getString("sctName"));
                category.setDetailsName(jsonArray.getJSONObject(i).getString("dtlImg"));
                category.setIconName(jsonArray.getJSONObject(i).getString("icn"));
                category.setDescription(jsonArray.getJSONObject(i).getString("dcpn"));
                category.setVisible(jsonArray.getJSONObject(i).getBoolean("free"));
                category.setFeatured(jsonArray.getJSONObject(i).getBoolean("cgNw"));
                // prz is read as a double and narrowed to float.
                category.setScale((float) jsonArray.getJSONObject(i).getDouble("prz"));
                category.setSortOrder(jsonArray.getJSONObject(i).getInt("sClId"));
                category.setCategoryId(jsonArray.getJSONObject(i).getInt("sCtId"));
                category.setStickerCount(jsonArray.getJSONObject(i).getInt("rnk"));
                category.setTextColor(jsonArray.getJSONObject(i).getString("thmColor"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
            category = null;
        }
        return category;
    }

    /**
     * Elements that cannot be read as a number become 0 through optInt, and a missing key or bad
     * JSON gives an empty list. Example: {"catIds":[4,9]} with key catIds yields [4, 9].
     */
    public static ArrayList<Integer> parseIntList(String json, String key) {
        ArrayList<Integer> list = new ArrayList<Integer>();
        try {
            JSONObject object = new JSONObject(json);
            if (object.has(key)) {
                JSONArray array = object.getJSONArray(key);
                for (int i = 0; i < array.length(); i++) {
                    list.add(array.optInt(i));
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }


    /**
     * Category 12 is stored under the key "12", and a later entry with the same id replaces the
     * earlier one. The null check keeps null values out, which ConcurrentHashMap would reject.
     */
    public static Map<String, StickerCategory> parseCategoryMap(String data) {
        Map<String, StickerCategory> list = new ConcurrentHashMap<String, StickerCategory>();

        try {
            JSONObject object = new JSONObject(data);
            if (object.has("catList")) {
                JSONArray array = object.getJSONArray("catList");
                for (int i = 0; i < array.length(); i++) {
                    String item = array.get(i).toString();
                    StickerCategory category = parseCategoryDetail(item);
                    if (category != null) {
                        list.put(category.getCategoryId() + "", category);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Name, sort order, id and banner are set only when their keys exist. The other fields are
     * always set from opt defaults: a missing prz gives optDouble's NaN as the scale, and missing
     * booleans give false.
     */
    public static StickerCategory parseCategoryDetail(String item) {
        StickerCategory category = null;
        Logger.debug("parseAllSticker", item);
        try {
            category = new StickerCategory();

            JSONObject object = new JSONObject(item);
            if (object.has("sctName")) {
                category.setName(object.optString("sctName"));
            }
            if (object.has("sClId")) {
                category.setSortOrder(object.optInt("sClId"));
            }
            if (object.has("sCtId")) {
                category.setCategoryId(object.optInt("sCtId"));
            }
            if (object.has("cgBnrImg")) {
                category.setBannerName(object.optString("cgBnrImg"));
            }

            category.setBackgroundColor(object.optString("txtColor"));
            category.setDescription(object.optString("dcpn"));
            category.setVisible(object.optBoolean("free"));
            category.setFeatured(object.optBoolean("cgNw"));
            category.setTextColor(object.optString("thmColor"));
            category.setScale((float) object.optDouble("prz"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return category;
    }

}
