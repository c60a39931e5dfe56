/*
 * Builds the rows for a sectioned friend list from the session's friend map, keeping only profiles
 * with friendship status 1. Favorites come first under a star header, then top friends under an
 * arrow header, then all remaining friends sorted by name with a header for each starting letter;
 * remaining friends of contact type 3 are set aside in specialFriends instead of being shown. The
 * three section lists run in parallel, holding each header's position in displayItems, its icon
 * and its title. generateFriendList fills everything the getters return.
 */
package com.lantazo.contacts.db;

import android.content.Context;

import com.lantazo.cache.CacheManager;
import com.lantazo.model.FeedItem;
import com.lantazo.model.FeedNameComparator;
import com.lantazo.model.Profile;
import com.lantazo.ringlite.R;
import com.lantazo.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ProcessedFriendListHelper {
	/**
	 * Ids for the favorite and top sections, read from the cache for the current user.
	 */
	private ArrayList<String> favoriteIds = new ArrayList<String>();
	private ArrayList<String> topIds = new ArrayList<String>();
	/**
	 * Type-3 friends outside favorites and top; they go into friendItems but not displayItems.
	 */
	private ArrayList<FeedItem> specialFriends = new ArrayList<FeedItem>();
	/**
	 * Every included friend row across all groups, without headers.
	 */
	private ArrayList<FeedItem> friendItems = new ArrayList<FeedItem>();
	/**
	 * Header rows and friend rows in display order; sectionPositions indexes into this list.
	 */
	private ArrayList<FeedItem> displayItems = new ArrayList<FeedItem>();
	private ArrayList<Integer> sectionPositions = new ArrayList<Integer>();
	private ArrayList<String> sectionIcons = new ArrayList<String>();
	private ArrayList<String> sectionTitles = new ArrayList<String>();

	protected void generateFriendList(Context context) {
		Logger.debug("ProcessedFriendListHelper", "GenerateFriendList");
		favoriteIds = new CacheManager(context).loadNames(context, UserSession.getInstance(context).getUserName());
		topIds = new CacheManager(context).loadTags(context, UserSession.getInstance(context).getUserName());

		// Fresh lists replace the old ones rather than clearing them, so a helper made by copy()
		// keeps its earlier results.
		specialFriends = new ArrayList<FeedItem>();
		friendItems = new ArrayList<FeedItem>();
		displayItems = new ArrayList<FeedItem>();
		sectionPositions = new ArrayList<Integer>();
		sectionIcons = new ArrayList<String>();
		sectionTitles = new ArrayList<String>();

		ArrayList<FeedItem> nonspecialFriends = new ArrayList<FeedItem>();
		Map<String, Profile> friendMap = UserSession.getInstance(context).getFriendMap();

		try {

			HashSet<String> specialIdSet = new HashSet<String>();
			if (favoriteIds.size() > 0) {
				FeedItem item = new FeedItem(null, context.getString(R.string.fav), null, null, false, null, false);
				displayItems.add(item);
				// The favorites header always sits at index 0 because displayItems was just
				// recreated.
				sectionPositions.add(0);
				sectionIcons.add("★");
				sectionTitles.add(context.getString(R.string.fav));
			}
			for (String each : favoriteIds) {
				// Ids join the special set even when the profile is missing or not status 1, so
				// they are also kept out of the name-sorted group.
				specialIdSet.add(each);
				Profile profile = friendMap.get(each);
				if (profile != null && profile.getFriendShipStatus() == 1) {
					FeedItem item = new FeedItem(null, profile.getTrimmedFirstName(), profile.getMobileNumber(), profile.getProfileThumbUrl(), false, profile, true);

					friendItems.add(item);
					displayItems.add(item);
				}
			}

			if (topIds.size() > 0) {
				FeedItem item = new FeedItem(null, context.getString(R.string.top), null, null, false, null, false);

				displayItems.add(item);
				// The header takes whatever index the list has reached after the favorites, e.g.
				// index 3 after one header and two favorites.
				sectionPositions.add(displayItems.size() - 1);
				sectionIcons.add("↑");
				sectionTitles.add(context.getString(R.string.top) + "");
			}

			for (String each : topIds) {
				specialIdSet.add(each);
				Profile profile = friendMap.get(each);

				if (profile != null && profile.getFriendShipStatus() == 1) {
					FeedItem item = new FeedItem(null, profile.getTrimmedFirstName(), profile.getMobileNumber(), profile.getProfileThumbUrl(), false, profile, true, true);

					friendItems.add(item);
					displayItems.add(item);
				}
			}

			// A copied key set, so removing the special ids leaves the session's map untouched.
			Set<String> nonspecialIds = new HashSet<String>(friendMap.keySet());
			nonspecialIds.removeAll(specialIdSet);

			for (String each : nonspecialIds) {
				Profile profile = friendMap.get(each);
				if (profile.getFriendShipStatus() == 1) {
					FeedItem item = new FeedItem(null, profile.getTrimmedFirstName(), profile.getMobileNumber(), profile.getProfileThumbUrl(), false, profile, true);

					friendItems.add(item);

					if (profile.getContactType() == 3) {
						specialFriends.add(item);
					} else {
						nonspecialFriends.add(item);
					}
				}
			}
		} catch (Exception e) {
			Logger.error("ProcessedFriendListHelper", e);
		}

		if (nonspecialFriends.size() > 0) {
			Collections.sort(nonspecialFriends, new FeedNameComparator());
			ArrayList<Integer> sectionPositionsTemp = new ArrayList<Integer>();
			ArrayList<String> sectionIconsTemp = new ArrayList<String>();
			ArrayList<String> sectionTitlesTemp = new ArrayList<String>();

			// The offset shifts header positions into displayItems: with 5 rows already present
			// and the sorted names Ann and Bob, headers A and B land at 5 and 7.
			addSectionHeaders(nonspecialFriends, sectionPositionsTemp, sectionIconsTemp, sectionTitlesTemp, displayItems.size());

			// nonspecialFriends now contains its header rows, so they are added along with the
			// friends.
			displayItems.addAll(nonspecialFriends);

			sectionPositions.addAll(sectionPositionsTemp);
			sectionIcons.addAll(sectionIconsTemp);
			sectionTitles.addAll(sectionTitlesTemp);
		}
	}

	/**
	 * Inserts a header item before each run of names starting with the same letter ("#" for
	 * anything else) and records its position, icon and title.
	 */
	private static boolean addSectionHeaders(ArrayList<FeedItem> items, ArrayList<Integer> sectionPositions, ArrayList<String> sectionIcons, ArrayList<String> sectionTitles,
			int sectionPositionOffset) {
		// Starts empty, so the first item always gets a header.
		String lastSectionTitle = "";

		if (sectionPositions == null)
			sectionPositions = new ArrayList<Integer>();
		if (sectionIcons == null)
			sectionIcons = new ArrayList<String>();
		if (sectionTitles == null)
			sectionTitles = new ArrayList<String>();

		// Inserting a header at j pushes the current item to j + 1, where its title now matches
		// and no second header is added; items.size() grows with each insert.
		for (int j = 0; j < items.size(); j++) {
			FeedItem fi = items.get(j);
			String fullName = fi.getName();
			if (fullName != null) {
				if (fullName.length() > 0) {
					// Uppercasing puts "ann" and "Ann" under one header.
					char firstLetter = fullName.toUpperCase().charAt(0);

					if (Character.isLetter(firstLetter)) {

						// A header is added whenever the title differs from the previous item's,
						// so the grouping depends on the list being sorted first.
						if (!lastSectionTitle.equals("" + firstLetter)) {
							lastSectionTitle = "" + firstLetter;
							items.add(j, new FeedItem(null, lastSectionTitle, null, null, false, null, false));
							sectionPositions.add(j + sectionPositionOffset);
							sectionIcons.add(lastSectionTitle);
							sectionTitles.add(lastSectionTitle);
						}
					} else {
						// Names starting with a non-letter, such as a digit, fall under "#"; so do
						// the empty and null names handled below.
						if (!lastSectionTitle.equals("#")) {
							lastSectionTitle = "#";
							items.add(j, new FeedItem(null, "#", null, null, false, null, false));
							sectionPositions.add(j + sectionPositionOffset);
							sectionIcons.add("#");
							sectionTitles.add("#");
						}
					}

				} else {
					if (!lastSectionTitle.equals("#")) {
						lastSectionTitle = "#";
						items.add(j, new FeedItem(null, "#", null, null, false, null, false));
						sectionPositions.add(j + sectionPositionOffset);
						sectionIcons.add("#");
						sectionTitles.add("#");
					}
				}
			} else {
				if (!lastSectionTitle.equals("#")) {
					lastSectionTitle = "#";
					items.add(j, new FeedItem(null, "#", null, null, false, null, false));
					sectionPositions.add(j + sectionPositionOffset);
					sectionIcons.add("#");
					sectionTitles.add("#");
				}
			}
		}

		return false;
	}

	public ArrayList<FeedItem> getFriendItems() {
		return friendItems;
	}

	public ArrayList<FeedItem> getDisplayItems() {
		// Returns a copy of the list, so callers may add or remove rows without changing this
		// helper; the items themselves are shared.
		return new ArrayList<FeedItem>(displayItems);
	}

	public ArrayList<FeedItem> getSpecialFriends() {
		return specialFriends;
	}

	/**
	 * The official accounts (contact type 3), which are kept out of the display list.
	 */
	public ArrayList<FeedItem> getOfficialItems() {
		// The same list object that getSpecialFriends returns.
		return specialFriends;
	}

	/**
	 * getItems and getAll return the same list object as getFriendItems.
	 */
	public ArrayList<FeedItem> getItems() {
		return friendItems;
	}

	public ArrayList<FeedItem> getAll() {
		return friendItems;
	}

	/**
	 * The copy shares every list object with this helper, so changes made to those lists show in
	 * both; generateFriendList on either helper swaps in new lists for that helper only.
	 */
	protected ProcessedFriendListHelper copy() {
		ProcessedFriendListHelper helper = new ProcessedFriendListHelper();
		helper.favoriteIds = this.favoriteIds;
		helper.topIds = this.topIds;
		helper.specialFriends = this.specialFriends;
		helper.friendItems = this.friendItems;
		helper.displayItems = this.displayItems;
		helper.sectionPositions = this.sectionPositions;
		helper.sectionIcons = this.sectionIcons;
		helper.sectionTitles = this.sectionTitles;
		return helper;
	}
}
