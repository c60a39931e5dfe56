/*
 * Fetches the categories shown on the sticker bar and stores the new ones locally. fetchCategories
 * starts a StickerApiTask with this object as its listener, and onSuccess acts only on responses
 * whose id is typeNone. It marks unseen ids as not showable and builds categories from the bar
 * list. It then inserts those missing from StickerDatabase, requests their icons, and marks
 * StickerUtils initialized if the final category handled exists.
 */
package com.lantazo.stickermarket.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.lantazo.authserver.CommunicationProvider;
import com.lantazo.ringlite.App;
import com.lantazo.stickermarket.database.StickerDatabase;
import com.lantazo.stickermarket.download.StickerApiTask;
import com.lantazo.stickermarket.listener.CategoryResultListener;
import com.lantazo.util.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryLoader implements CategoryResultListener {

	Context context;
	/**
	 * Scratch reference reused by both loops in onSuccess; it keeps the last category processed
	 * and is not reset between calls.
	 */
	StickerCategory currentCategory = null;

	public CategoryLoader(Context context) {
		this.context = context;
	}

	public void fetchCategories() {
		StickerApiTask task = new StickerApiTask(this, StickerUtils.getShowOnBarUrl(), 1, StickerUtils.typeNone);

		// From Honeycomb on, execute() runs tasks one at a time on a shared serial executor, so
		// the thread pool is used to let this fetch run alongside other tasks.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			task.execute();
		}
	}

	@Override
	public void onSuccess(ApiResponse result, int ctId) {
		Logger.debug("RECENT_STICKER", "resultSucess :ctId>>>" + ctId);
		if (ctId == StickerUtils.typeNone) {
			ArrayList<StickerCategory> newStickers = new ArrayList<StickerCategory>();
			JSONObject jobject = result.getJson();
			Logger.debug("RECENT_STICKER", "jobject>>>" + jobject.toString() + ":ctId>>>" + ctId);
			try {
				if (jobject.getBoolean("sucs")) {
					JSONArray recentlyAddedJson = jobject.getJSONArray("ids");
					for (int i = 0; i < recentlyAddedJson.length(); i++) {
						String catId = recentlyAddedJson.get(i).toString();
						Logger.debug("RECENT_STICKER", "catId>>>>>" + catId);
						
						// Only ids never seen before are stored, as not showable, so a flag
						// already set for a known id is kept.
						if(!StickerCounterPrefs.getInstance().isKnown(catId))
	                    {
							StickerCounterPrefs.getInstance().setShowable("" + catId, false);
							Logger.debug("RECENT_STICKER", "adding   catId " + catId);
	                    }

					}
					JSONArray jsonOnBarCategoryList = jobject.getJSONArray("showOnBarCategoryList");
					for (int i = 0; i < jsonOnBarCategoryList.length(); i++) {
						currentCategory = new StickerCategory();
						// The server's sClId value becomes the sort order, which also forms part
						// of each icon URL below.
						currentCategory.setSortOrder(jsonOnBarCategoryList.getJSONObject(i).getInt("sClId"));						
						currentCategory.setName(jsonOnBarCategoryList.getJSONObject(i).getString("sctName"));
						currentCategory.setCategoryId(jsonOnBarCategoryList.getJSONObject(i).getInt("sCtId"));
						newStickers.add(currentCategory);
					}
					boolean isInserted = false;
					boolean isExist = false;
					int objectsize = newStickers.size();
					StickerDatabase db = new StickerDatabase(context);
					// The list is walked backwards, so isExist is last set while handling index 0,
					// the first category the server listed, unless that step throws; an empty list
					// leaves it false and nothing is dispatched.
					for (int i = objectsize - 1; i >= 0; i--) {
						currentCategory = newStickers.get(i);						
						try {
							// The database is opened and closed once per category, so an exception
							// is printed and the loop moves on to the next category.
							db.open();
							if (StickerUtils.isDownloaded(currentCategory.getCategoryId())) {
								currentCategory.setDownloaded(true);
								Logger.debug("RECENT_STICKER", "isInserted>>>>" + isInserted + ":" + currentCategory.getCategoryId());
							}
							isExist = db.hasCategory(currentCategory.getCategoryId());
							Logger.debug("RECENT_STICKER", "isExistCategoryId>>>>" + isExist + ":" + currentCategory.getCategoryId());
							if (!isExist) {
								Logger.debug("RECENT_STICKER", "not exist so inserting>>>" + currentCategory.getCategoryId());
								// A negative result from insertCategory counts as failure; then no
								// icons are requested and isExist becomes false.
								isInserted = db.insertCategory(currentCategory) >= 0;

								if (isInserted) {
									// Each new category gets two icons, c.png and ca.png, fetched
									// from the density folder under sortOrder/categoryId and saved
									// as id_c.png and id_ca.png.
									String imageRemoteUrl = StickerUtils.getDensityFolder(App.getAppContext()) + currentCategory.getSortOrder() + "/" + currentCategory.getCategoryId()
											+ "/" + "c.png".replaceAll(" ", "%20");
									String imageName = currentCategory.getCategoryId() + "_c.png";

									String extraImageRemoteUrl = StickerUtils.getDensityFolder(App.getAppContext()) + currentCategory.getSortOrder() + "/"
											+ currentCategory.getCategoryId() + "/" + "ca.png".replaceAll(" ", "%20");
									String extraImageName = currentCategory.getCategoryId() + "_ca.png";

									StickerCategoryIcons.loadIcon(imageRemoteUrl, imageName);
									StickerCategoryIcons.loadIcon(extraImageRemoteUrl, extraImageName);
									isExist = true;
								} else {
									isExist = false;
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							db.close();
						}
					}
					Logger.debug("RECENT_STICKER", "setDefaultShowOnBarEmoticon" + isExist + " !!!!");
					if (isExist) {
						StickerUtils.initialized = true;
						CommunicationProvider.getInstance().dispatchLocal(5020, StickerUtils.getLastDownloaded());
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onFailure(ApiResponse result, int ctId) {

	}
}
