/*
 * Handles the Yes button of the block confirmation dialog. With a network it sends a batch id list
 * request for this contact and posts a list refresh notice one second later; offline it only shows
 * a connect-to-internet toast.
 */
package com.lantazo.contacts2;

import android.view.View;

import com.lantazo.authserver.AuthServerRequests;
import com.lantazo.model.Profile;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.util.Logger;
import com.lantazo.util.NetworkUtils;

class BlockConfirmClickListener implements View.OnClickListener {

	final Profile contact;
	final ShortProfileAdapter adapter;

	BlockConfirmClickListener(ShortProfileAdapter adapter, Profile contact) {
		this.adapter = adapter;
		this.contact = contact;
	}

	@Override
	public void onClick(View v) {
		if (NetworkUtils.isNetworkAvailable(App.getAppContext())) {
			// Access state 0 maps to 1 and any other state to 0; handleBlockAction builds this
			// listener only for a nonzero state, so from there the value sent is 0.
			AuthServerRequests.sendBatchIdListRequest("ShortProfileDialog", contact.getAccessState() == 0 ? 1 : 0,
					new long[] { contact.getUserTableId() });
			ShortProfileDialogFragment.handler.postDelayed(new BlockConfirmNotifier(this), 1000);
		} else {
			Logger.showShortToast(App.getAppContext(),
					adapter.host.activity.getResources().getString(R.string.please_connect_to_interent));
		}
	}
}
