/*
 * Part of the backend replacement (see Backend): the sticker market's servers (the StickerHandler
 * lists, IStickeHandler, the StickerDownload counter, the sticker images) and the emoticon CDN, on
 * a small catalogue held below as data: collections of sticker sets (categories), each set with a
 * few plain placeholder images, one set paid. Images are solid PNGs in the set's colour, made on
 * request. Query forms as StickerUtils builds them:
 *   sum&lmt=&cLmt=                       market home (lists pCat/nCat/allCat, colList, langLst, banners)
 *   lm&frm=&lmt=&type=2|5|3              a page of all / top / new sets
 *   lm&frm=&lmt=&type=&cId=<collection>  a page of one collection ("col")
 *   lm&frm=&lmt=&type=&lng=<language>    a page of one language ("col")
 *   lm&frm=&cLmt=&lmt=&type=             a page of collections (colList)
 *   showOnBar=1&...                      the sets shown on the chat's sticker bar, new set ids
 *   default=1                            the default sets with their images
 *   collectionId=<id>                    the sets of a collection
 *   categoryId=<id>                      one set with its images
 */
package com.lantazo.backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class StickerActions {

	/** The catalogue: collections, sets (sCtId, in sClId), emoticon files. */
	static final String CATALOGUE = """
			{"collections": [
			  {"sClId": 1, "name": "Faces", "bnrImg": "banner.png"},
			  {"sClId": 2, "name": "Animals", "bnrImg": "banner.png"}],
			 "categories": [
			  {"sCtId": 101, "sClId": 1, "sctName": "Smiles", "dcpn": "Everyday smiles", "free": true, "prz": 0,
			   "cgNw": false, "rnk": 1, "lng": "English", "color": "ffcc00", "images": 4, "default": true},
			  {"sCtId": 102, "sClId": 1, "sctName": "Party Faces", "dcpn": "Faces for a party", "free": true,
			   "prz": 0, "cgNw": true, "rnk": 3, "lng": "English", "color": "ff6699", "images": 3},
			  {"sCtId": 201, "sClId": 2, "sctName": "Cats", "dcpn": "Cats at play", "free": true, "prz": 0,
			   "cgNw": true, "rnk": 2, "lng": "English", "color": "66cc66", "images": 3},
			  {"sCtId": 202, "sClId": 2, "sctName": "Golden Birds", "dcpn": "Caf\u00e9 birds in gold", "free": false,
			   "prz": 0.99, "cgNw": false, "rnk": 4, "lng": "Bangla", "color": "3399ff", "images": 3}],
			 "emoticons": ["smile.png", "laugh.png", "wink.png", "sad.png"]}
			""";

	/** Files every set has beside its images: icon, banners, details, the sticker bar's icons. */
	static final List<String> SET_FILES = Arrays.asList("icon.png", "banner.png", "sbanner.png", "details.png", "thumbdetails.png",
			"c.png", "ca.png");

	static void register(Backend backend) {
		JSONObject catalogue;
		try {
			catalogue = new JSONObject(CATALOGUE);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		Map<Integer, JSONObject> sets = new LinkedHashMap<Integer, JSONObject>();
		JSONArray collections = catalogue.optJSONArray("collections");
		List<String> emoticons = new ArrayList<String>();
		JSONArray categories = catalogue.optJSONArray("categories"), names = catalogue.optJSONArray("emoticons");
		for (int i = 0; i < categories.length(); i++) {
			sets.put(categories.optJSONObject(i).optInt("sCtId"), categories.optJSONObject(i));
		}
		for (int i = 0; i < names.length(); i++) {
			emoticons.add(names.optString(i));
		}

		backend.http.on("/ringmarket/StickerHandler", exchange -> {
			Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
			HttpApi.json(exchange, handle(sets, collections, query));
		});

		// a sticker in a message names its collection and set
		backend.http.on("/ringmarket/IStickeHandler", exchange -> {
			Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
			JSONObject set = sets.get(number(query.get("ctId"), -1));
			if (set == null || set.getInt("sClId") != number(query.get("clId"), -1)) {
				HttpApi.json(exchange, new JSONObject().put("sucs", false).put("mg", "No such sticker"));
				return;
			}
			HttpApi.json(exchange, new JSONObject().put("sucs", true)
					.put("singleCategoryInfo", new JSONArray().put(details(set))).put("imagesList", images(set)));
		});

		// the download counter: a signed-in user's session counts one download of the set
		backend.http.on("/ringmarket/StickerDownload", exchange -> {
			JSONObject body = new JSONObject(new String(HttpApi.body(exchange), StandardCharsets.UTF_8));
			Store.Session session = backend.store.session(body.optString("sID"));
			int setId = number(body.optString("sCatID"), -1);
			if (session == null || !String.valueOf(session.user.utId).equals(body.optString("utID"))) {
				HttpApi.json(exchange, new JSONObject().put("sucs", false).put("rc", 19).put("mg", "Not signed in"));
			} else if (!sets.containsKey(setId)) {
				HttpApi.json(exchange, new JSONObject().put("sucs", false).put("mg", "No such sticker set"));
			} else {
				int count = backend.store.stickerDownloads.merge(setId, 1, Integer::sum);
				HttpApi.json(exchange, new JSONObject().put("sucs", true).put("sCatID", setId).put("dwnCnt", count));
			}
		});

		// stickermarket/d2/<dpi>/<collection>/<set>/<file>
		backend.http.on("/stickermarket/", exchange -> {
			String[] parts = exchange.getRequestURI().getPath().split("/");
			JSONObject set = parts.length == 7 ? sets.get(number(parts[5], -1)) : null;
			if (set == null || set.getInt("sClId") != number(parts[4], -1)
					|| !(SET_FILES.contains(parts[6]) || isImage(set, parts[6]))) {
				HttpApi.reply(exchange, 404, "text/plain", new byte[0]);
				return;
			}
			HttpApi.reply(exchange, 200, "image/png", HttpApi.solidImage(set.getString("color"), 64, "png"));
		});

		// ringLightEmoticon/d2/<dpi>/<file>
		backend.http.on("/ringLightEmoticon/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			String file = path.substring(path.lastIndexOf('/') + 1);
			if (!emoticons.contains(file)) {
				HttpApi.reply(exchange, 404, "text/plain", new byte[0]);
				return;
			}
			HttpApi.reply(exchange, 200, "image/png", HttpApi.solidImage("ffdd33", 64, "png"));
		});
	}

	static JSONObject handle(Map<Integer, JSONObject> sets, JSONArray collections, Map<String, String> query) throws JSONException {
		List<JSONObject> all = new ArrayList<JSONObject>(sets.values());
		JSONObject reply = new JSONObject().put("sucs", true);
		if (query.containsKey("sum")) {
			int limit = number(query.get("lmt"), 3);
			List<JSONObject> top = top(all), fresh = fresh(all);
			reply.put("pCat", ids(top, 0, limit)).put("nCat", ids(fresh, 0, limit)).put("allCat", ids(all, 0, limit))
					.put("plrBnr", refs(top)).put("nwBnr", refs(fresh)).put("allBnr", refs(all))
					.put("colList", collectionList(sets, collections, 0, number(query.get("cLmt"), 5), limit))
					.put("langLst", languages(all, limit));
			return reply.put("catList", list(all));
		}
		if (query.containsKey("lm")) {
			int from = number(query.get("frm"), 0), limit = number(query.get("lmt"), 10);
			if (query.containsKey("cId")) {
				JSONObject collection = collection(collections, number(query.get("cId"), -1));
				if (collection == null) {
					return new JSONObject().put("sucs", false).put("mg", "No such collection");
				}
				List<JSONObject> in = inCollection(all, collection.getInt("sClId"));
				reply.put("col", new JSONObject().put("sClId", collection.getInt("sClId"))
						.put("name", collection.getString("name")).put("bnrImg", collection.getString("bnrImg"))
						.put("catIds", ids(in, from, limit)));
			} else if (query.containsKey("lng")) {
				List<JSONObject> in = new ArrayList<JSONObject>();
				for (JSONObject set : all) {
					if (set.getString("lng").equals(query.get("lng"))) {
						in.add(set);
					}
				}
				reply.put("col", new JSONObject().put("name", query.get("lng")).put("catIds", ids(in, from, limit)));
			} else if (query.containsKey("cLmt")) {
				reply.put("colList", collectionList(sets, collections, from, number(query.get("cLmt"), 5), limit));
			} else {
				int type = number(query.get("type"), 2);
				List<JSONObject> listed = type == 5 ? top(all) : type == 3 ? fresh(all) : all;
				reply.put(type == 5 ? "pCat" : type == 3 ? "nCat" : "allCat", ids(listed, from, limit));
			}
			return reply.put("catList", list(all));
		}
		if (query.containsKey("showOnBar")) {
			List<JSONObject> onBar = new ArrayList<JSONObject>();
			for (JSONObject set : all) {
				if (set.optBoolean("default")) {
					onBar.add(new JSONObject().put("sClId", set.getInt("sClId")).put("sCtId", set.getInt("sCtId"))
							.put("sctName", set.getString("sctName")));
				}
			}
			return reply.put("ids", ids(fresh(all), 0, all.size())).put("showOnBarCategoryList", new JSONArray(onBar));
		}
		if (query.containsKey("default")) {
			JSONArray defaults = new JSONArray(), images = new JSONArray();
			for (JSONObject set : all) {
				if (set.optBoolean("default")) {
					defaults.put(details(set));
					JSONArray ofSet = images(set);
					for (int i = 0; i < ofSet.length(); i++) {
						images.put(ofSet.get(i));
					}
				}
			}
			return reply.put("categoriesList", defaults).put("imagesList", images);
		}
		if (query.containsKey("collectionId")) {
			return reply.put("categoriesList", list(inCollection(all, number(query.get("collectionId"), -1))));
		}
		if (query.containsKey("categoryId")) {
			JSONObject set = sets.get(number(query.get("categoryId"), -1));
			if (set == null) {
				return new JSONObject().put("sucs", false).put("mg", "No such sticker set");
			}
			return reply.put("singleCategoryInfo", new JSONArray().put(details(set))).put("imagesList", images(set));
		}
		return new JSONObject().put("sucs", false).put("mg", "Unknown request");
	}

	/** A set as the app's parsers read it. */
	static JSONObject details(JSONObject set) throws JSONException {
		return new JSONObject().put("sCtId", set.getInt("sCtId")).put("sClId", set.getInt("sClId"))
				.put("sctName", set.getString("sctName")).put("dcpn", set.getString("dcpn"))
				.put("free", set.getBoolean("free")).put("prz", set.getDouble("prz")).put("cgNw", set.getBoolean("cgNw"))
				.put("rnk", set.getInt("rnk")).put("icn", "icon.png").put("cgBnrImg", "banner.png")
				.put("dtlImg", "details.png").put("txtColor", "ffffff").put("thmColor", "40474a");
	}

	static JSONArray images(JSONObject set) throws JSONException {
		JSONArray images = new JSONArray();
		for (int i = 1; i <= set.getInt("images"); i++) {
			images.put(new JSONObject().put("imId", set.getInt("sCtId") * 100 + i).put("sCtId", set.getInt("sCtId"))
					.put("imUrl", i + ".png"));
		}
		return images;
	}

	static boolean isImage(JSONObject set, String file) throws JSONException {
		for (int i = 1; i <= set.getInt("images"); i++) {
			if (file.equals(i + ".png")) {
				return true;
			}
		}
		return false;
	}

	static JSONArray list(List<JSONObject> sets) throws JSONException {
		JSONArray list = new JSONArray();
		for (JSONObject set : sets) {
			list.put(details(set));
		}
		return list;
	}

	static JSONArray ids(List<JSONObject> sets, int from, int limit) throws JSONException {
		JSONArray ids = new JSONArray();
		for (int i = Math.max(from, 0); i < sets.size() && i < from + limit; i++) {
			ids.put(sets.get(i).getInt("sCtId"));
		}
		return ids;
	}

	static JSONArray refs(List<JSONObject> sets) throws JSONException {
		JSONArray refs = new JSONArray();
		for (JSONObject set : sets) {
			refs.put(new JSONObject().put("sClId", set.getInt("sClId")).put("sCtId", set.getInt("sCtId")));
		}
		return refs;
	}

	/** Sets by rank, the best first. */
	static List<JSONObject> top(List<JSONObject> all) throws JSONException {
		List<JSONObject> top = new ArrayList<JSONObject>(all);
		top.sort((a, b) -> Integer.compare(a.optInt("rnk"), b.optInt("rnk")));
		return top;
	}

	static List<JSONObject> fresh(List<JSONObject> all) throws JSONException {
		List<JSONObject> fresh = new ArrayList<JSONObject>();
		for (JSONObject set : all) {
			if (set.getBoolean("cgNw")) {
				fresh.add(set);
			}
		}
		return fresh;
	}

	static List<JSONObject> inCollection(List<JSONObject> all, int collectionId) throws JSONException {
		List<JSONObject> in = new ArrayList<JSONObject>();
		for (JSONObject set : all) {
			if (set.getInt("sClId") == collectionId) {
				in.add(set);
			}
		}
		return in;
	}

	static JSONObject collection(JSONArray collections, int id) throws JSONException {
		for (int i = 0; i < collections.length(); i++) {
			if (collections.getJSONObject(i).getInt("sClId") == id) {
				return collections.getJSONObject(i);
			}
		}
		return null;
	}

	static JSONArray collectionList(Map<Integer, JSONObject> sets, JSONArray collections, int from, int count, int limit) throws JSONException {
		JSONArray list = new JSONArray();
		for (int i = Math.max(from, 0); i < collections.length() && i < from + count; i++) {
			JSONObject collection = collections.getJSONObject(i);
			list.put(new JSONObject().put("sClId", collection.getInt("sClId")).put("name", collection.getString("name"))
					.put("bnrImg", collection.getString("bnrImg"))
					.put("catIds", ids(inCollection(new ArrayList<JSONObject>(sets.values()), collection.getInt("sClId")), 0, limit)));
		}
		return list;
	}

	static JSONArray languages(List<JSONObject> all, int limit) throws JSONException {
		Map<String, List<JSONObject>> byLanguage = new LinkedHashMap<String, List<JSONObject>>();
		for (JSONObject set : all) {
			byLanguage.computeIfAbsent(set.getString("lng"), language -> new ArrayList<JSONObject>()).add(set);
		}
		JSONArray languages = new JSONArray();
		for (Map.Entry<String, List<JSONObject>> language : byLanguage.entrySet()) {
			languages.put(new JSONObject().put("name", language.getKey()).put("catIds", ids(language.getValue(), 0, limit)));
		}
		return languages;
	}

	/** The query's parameters; a key without a value ("sum", "lm") maps to "". */
	static Map<String, String> query(String raw) throws Exception {
		Map<String, String> query = new LinkedHashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int equals = pair.indexOf('=');
				if (equals < 0) {
					query.put(URLDecoder.decode(pair, "UTF-8"), "");
				} else {
					query.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"),
							URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
				}
			}
		}
		return query;
	}

	static int number(String text, int otherwise) {
		try {
			return Integer.parseInt(text.trim());
		} catch (RuntimeException e) {
			return otherwise;
		}
	}
}
