/*
 * Fallback address lookup that fetches the activity's directions URL and takes the start address
 * of the first leg of the first route as the label. A progress dialog covers the request only when
 * the map activity is on top, and onPostExecute dismisses it before showing the marker.
 */
package com.lantazo.messenger.gps;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.lantazo.stickermarket.utils.StickerApiClient;
import com.lantazo.util.ActivityTracker;

import org.json.JSONException;
import org.json.JSONObject;

class RouteLookupTask extends AsyncTask<Void, Void, Void> {
	
	final ChatMapActivity activity;

	RouteLookupTask(ChatMapActivity activity) {
		this.activity = activity;
	}

	protected Void doInBackground(Void... destblocks) {
		String respone = new StickerApiClient().executeHttpRequest(activity.directionsUrl, 1,
				null);
		// A null response or any JSON error leaves address unchanged.
		if (respone != null) {
			try {
				JSONObject jsonObj = new JSONObject(respone);
				activity.routeLegs = jsonObj.getJSONArray("routes");

				// Start address of the first leg of the first route
				JSONObject leg = activity.routeLegs.getJSONObject(0);
				activity.routeLegs = leg.getJSONArray("legs");
				JSONObject legss = activity.routeLegs.getJSONObject(0);
				activity.address = legss.getString("start_address");
			} catch (JSONException e) {
			}
		}
		return null;
	}
	
	protected void onPreExecute() {
		// Compares the top activity's name with this class, so no dialog is shown when another
		// screen is in front.
		if(ActivityTracker.getTopActivityName(activity.getApplicationContext()).equals(ChatMapActivity.class.getCanonicalName())) {
			activity.progressDialog = new ProgressDialog(activity);
			activity.progressDialog.setMessage("Please wait...");
			activity.progressDialog.setCancelable(false);
			activity.progressDialog.show();
		}
	}

	protected void onPostExecute(Void x) {
		if(activity.progressDialog != null && activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
		}
		activity.showMarker();
	}
}
