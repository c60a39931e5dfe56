/*
 * Turns a contact-search server response into Profile entries for the dialpad screen. Each element
 * of the "searchedcontaclist" array becomes a Profile, which is added to the activity's userMap
 * and userList if its key is new. A result whose identity matches "21" plus the dialed number
 * enables the call button and becomes the callee. After the loop the search UI is refreshed.
 */
package com.lantazo.voicecall;

import com.lantazo.model.Profile;
import com.lantazo.util.JsonKeys;
import com.lantazo.util.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

class ContactSearchResultParser implements Runnable {
    final DialpadActivity activity;
    final JSONObject response;

    ContactSearchResultParser(DialpadActivity activity, JSONObject object) {
        this.activity = activity;
        response = object;
    }

    @Override
    public void run() {
        // A missing required key or a bad array stops the loop at that element. Profiles already
        // added stay, updateSearchUi is skipped, and the error is only logged.
        try {
            JSONArray multipleSearch = response.getJSONArray("searchedcontaclist");
            for (int i = 0; i < multipleSearch.length(); i++) {
                JSONObject singleSearch = multipleSearch.getJSONObject(i);
                Profile user = new Profile();
                String uId = singleSearch.getString(JsonKeys.USER_IDENTITY);
                String name = singleSearch.getString(JsonKeys.NAME);
                String country = singleSearch.getString(JsonKeys.COUNTRY);
                long userTableId = singleSearch.getLong("utId");
                if (singleSearch.has(JsonKeys.PROFILE_IMAGE)) {
                    String imageName = singleSearch.getString(JsonKeys.PROFILE_IMAGE);
                    // An image name of length 0 or 1 counts as no image.
                    if (imageName.length() > 1) {
                        user.setImagePath(imageName);
                        user.setHasImage(true);
                    } else
                        user.setHasImage(false);
                } else
                    user.setHasImage(false);
                user.setUserIdentity(uId);
                user.setUserTableId(userTableId);
                user.setFirstName(name);
                user.setCountry(country);

                if (singleSearch.has("nmf")) {
                    user.setCommonFriend(singleSearch.getInt("nmf"));
                }

                // Map and list stay in step: a key already in the map is neither replaced nor
                // appended again, though the callee check below still runs for it.
                if (!activity.userMap.containsKey(user.getKey())) {
                    activity.userMap.put(user.getKey(), user);
                    activity.userList.add(user);
                }

                // Example: with "5551234" typed, a result whose identity is "215551234", in any
                // letter case, matches. Every matching element calls setCallee in turn.
                if (uId.equalsIgnoreCase("21" + activity.numberField.getText().toString())) {
                    activity.callButtonLayout.setAlpha(1f);
                    activity.callButtonLayout.setEnabled(true);
                    activity.setCallee(userTableId, name);

                }
            }
            Logger.debug(activity.TAG, "=====================" + activity.userList.size());
            activity.updateSearchUi();
        } catch (Exception e) {
            Logger.warn(activity.TAG, " TYPE_CONTACT_SEARCH " + e.toString());
        }
    }
}
