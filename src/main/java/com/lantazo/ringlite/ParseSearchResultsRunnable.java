/*
 * Turns a server search reply into Profile objects. Those not already in the user's session
 * contacts are added to the search activity's remoteResults, keyed by user table id, and the
 * activity is then asked to refresh its list. Each entry of the searchedcontaclist array must have
 * an identity, name, country and utId. The image and nmf values are optional.
 */
package com.lantazo.ringlite;

import org.json.JSONArray;
import org.json.JSONObject;

import com.lantazo.model.Profile;
import com.lantazo.util.JsonKeys;

class ParseSearchResultsRunnable implements Runnable {
    final SearchActivity activity;
    final JSONObject response;

    ParseSearchResultsRunnable(SearchActivity searchActivity, JSONObject jsonResponse) {
        activity = searchActivity;
        response = jsonResponse;
    }

    public void run() {
        try {
            // A missing array or a missing required field throws JSONException, which is caught
            // below. Entries parsed before the failing one stay in remoteResults, but updateList
            // is not called.
            JSONArray jSONArray = response.getJSONArray("searchedcontaclist");

            for (int i = 0; i < jSONArray.length(); i++) {
                JSONObject jSONObject = jSONArray.getJSONObject(i);
                Profile newContact = new Profile();

                String mobileNumber = jSONObject.getString(JsonKeys.USER_IDENTITY);
                String fullName = jSONObject.getString(JsonKeys.NAME);
                String country = jSONObject.getString(JsonKeys.COUNTRY);
                long userId = jSONObject.getLong("utId");
                if (jSONObject.has(JsonKeys.PROFILE_IMAGE)) {
                    String profileImage = jSONObject.getString(JsonKeys.PROFILE_IMAGE);
                    // A one-character image value counts as no image. Two or more characters are
                    // stored as the image path, and the profile is marked as having an image.
                    if (profileImage.length() > 1) {
                        newContact.setImagePath(profileImage);
                        newContact.setHasImage(true);
                    } else {
                        newContact.setHasImage(false);
                    }
                } else {
                    newContact.setHasImage(false);
                }
                newContact.setUserIdentity(mobileNumber);
                newContact.setUserTableId(userId);
                newContact.setFirstName(fullName);
                newContact.setCountry(country);
                if (jSONObject.has("nmf")) {
                    newContact.setCommonFriend(jSONObject.getInt("nmf"));
                }
                // Results whose identity the session already holds as a contact are skipped. The
                // rest become FeedItems built from the new profile's name, number and thumbnail
                // URL.
                if (!com.lantazo.contacts.db.UserSession.getInstance(activity).containsProfile(mobileNumber)) {
                    activity.remoteResults.put(newContact.getUserTableId(), new com.lantazo.model.FeedItem(null, newContact.getTrimmedFirstName(), newContact.getMobileNumber(), newContact.getProfileThumbUrl(), false, newContact, true));
                }

            }

            activity.updateList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
