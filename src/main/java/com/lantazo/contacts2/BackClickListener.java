package com.lantazo.contacts2;

import android.view.View;

import com.lantazo.authserver.AuthServerRequests;
import com.lantazo.model.Profile;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.util.Logger;
import com.lantazo.util.NetworkUtils;

/**
 * Yes button of the block dialog in ShortProfileDialog: sends the block request for the profile,
 * or shows a toast when offline.
 */
class BackClickListener implements View.OnClickListener {
	final ShortProfileDialog owner;
	final Profile profile;

	BackClickListener(ShortProfileDialog dialog, Profile profile) {
		this.owner = dialog;
		this.profile = profile;
	}

	@Override
	public void onClick(View v) {
		if (NetworkUtils.isNetworkAvailable(App.getAppContext())) {
			AuthServerRequests.sendBatchIdListRequest("ShortProfileDialog..", profile.getAccessState() == 0 ? 1 : 0,
					new long[] { profile.getUserTableId() });
		} else {
			Logger.showShortToast(App.getAppContext(), App.getAppContext().getResources().getString(R.string.please_connect_to_interent));
		}
	}
}
