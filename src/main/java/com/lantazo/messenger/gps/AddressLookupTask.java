/*
 * Resolves the activity's destination to a text address off the main thread, then shows the marker
 * or, if the lookup threw, falls back to a directions request.
 */
package com.lantazo.messenger.gps;

import android.location.Address;
import android.os.AsyncTask;

import java.util.List;

class AddressLookupTask extends AsyncTask<Void, Void, Void> {
	final ChatMapActivity activity;

	AddressLookupTask(ChatMapActivity activity) {
		this.activity = activity;
	}

	protected Void doInBackground(Void... destblocks) {
		try {
			List<Address> addressList = activity.geocoder.getFromLocation(activity.destination.latitude, activity.destination.longitude,
					1);
			if (addressList.size() > 0) {
				activity.address = addressList.get(0).getFeatureName() + ", " + addressList.get(0).getLocality() + ", "
						+ addressList.get(0).getAdminArea() + ", " + addressList.get(0).getCountryName();
			}
			// Set whenever the geocoder call returns without throwing, even with an empty list;
			// any exception leaves it false, which sends onPostExecute to RouteLookupTask.
			activity.addressResolved = true;
		} catch (Exception ex) {
		}
		return null;
	}

	protected void onPostExecute(Void x) {
		if (activity.addressResolved) {
			activity.showMarker();
		} else {
			new RouteLookupTask(activity).execute();
		}
	}
}
