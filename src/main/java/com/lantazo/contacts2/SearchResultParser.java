/*
 * Turns a search response into FeedItems keyed by user table id in the controller's contactMap. It
 * refreshes the shown results only when tag still equals controller.searchText.
 */
package com.lantazo.contacts2;

import org.json.JSONArray;
import org.json.JSONObject;

import com.lantazo.model.FeedItem;
import com.lantazo.model.Profile;
import com.lantazo.util.JsonKeys;

class SearchResultParser implements Runnable {
	final AddContactFragment controller;
	final JSONObject response;
	final String tag;

	SearchResultParser(AddContactFragment controller, JSONObject response, String tag) {
		this.controller = controller;
		this.response = response;
		this.tag = tag;
	}

	@Override
	public void run() {
		try {
			// A missing email, name, country or utId throws and ends the loop; entries parsed
			// before it stay in contactMap.
			JSONArray jArray = response.getJSONArray("searchedcontaclist");
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject jObj = jArray.getJSONObject(i);

				Profile profile = new Profile();
				String email = jObj.getString(JsonKeys.email);
				String name = jObj.getString(JsonKeys.name);
				String country = jObj.getString(JsonKeys.country);
				long utId = jObj.getLong("utId");

				if (jObj.has(JsonKeys.profileImage)) {
					boolean hasPic = true;
					String ic = jObj.getString(JsonKeys.profileImage);
					// An image value of one character or less counts as no image.
					if (ic.length() > 1) {
						profile.setImagePath(ic);
						profile.setHasImage(hasPic);

					} else {
						profile.setHasImage(false);
					}
				} else {
					profile.setHasImage(false);
				}

				profile.setEmail(email);
				profile.setUserIdentity(jObj.optString(JsonKeys.USER_IDENTITY, null));
				profile.setUserTableId(utId);
				profile.setFirstName(name);
				profile.setCountry(country);
				if (jObj.has("nmf")) {
					profile.setCommonFriend(jObj.getInt("nmf"));
				}

				FeedItem commonContact = new FeedItem(null, profile.getFirstName(), profile.getMobileNumber(), profile.getEmail(), false, profile, true);

				// Keyed by user table id, so a repeated id replaces the earlier entry instead of
				// adding a second row.
				controller.contactMap.put(profile.getUserTableId(), commonContact);
			}

			// Results for an older search text still fill the map but do not trigger a refresh.
			if (tag.equals(controller.searchText)) {
				controller.refreshContacts();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
