/*
 * On tap, sends a batch id-list request for this one profile while the network is available;
 * otherwise it shows the please_connect_to_interent string as a short toast.
 */
package com.lantazo.contacts2;

import android.view.View;

import com.lantazo.authserver.AuthServerRequests;
import com.lantazo.model.Profile;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.util.Logger;
import com.lantazo.util.NetworkUtils;

class ProfileFollowClickListener implements View.OnClickListener {

	final ShortProfileDialog owner;
	final Profile profile;

	ProfileFollowClickListener(ShortProfileDialog dialog, Profile profileItem) {
		super();
		owner = dialog;
		profile = profileItem;
	}

	@Override
	public void onClick(View v) {
		if (NetworkUtils.isNetworkAvailable(App.getAppContext())) {
			// The second argument is 1 when the profile's access state is 0 and 0 for any other
			// state; for example, state 2 sends 0.
			AuthServerRequests
					.sendBatchIdListRequest(
							"ShortProfileDialog..",
							profile.getAccessState() == 0 ? 1 : 0,new long[] { profile.getUserTableId() });
		} else {
			Logger.showShortToast(App.getAppContext(), ShortProfileDialog.activity.getResources().getString(R.string.please_connect_to_interent));
		}
	}
}
