/*
 * Rebuilds the contacts list for a type 78 response, but only when its JSON holds a user table id.
 */
package com.lantazo.contacts2;

import com.lantazo.util.JsonKeys;

import org.json.JSONException;
import org.json.JSONObject;

class ReloadOnResponse implements Runnable {
    final ContactsFragment fragment;
    final JSONObject response;

    ReloadOnResponse(ContactsFragment fragment, JSONObject response) {
        this.fragment = fragment;
        this.response = response;
    }

    // Rebuild items if the response carries a user table id
    @Override
    public void run() {
        try {
            // getString throws JSONException when the key is missing, which skips the rebuild; the
            // value itself is discarded.
            response.getString(JsonKeys.userTableIdKey);
            fragment.rebuildItems();
        } catch (JSONException e) {
        }
    }
}
