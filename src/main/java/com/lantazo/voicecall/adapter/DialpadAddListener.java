/*
 * Opens a ShortProfileDialogFragment for the tapped profile. The profile becomes the owner of a
 * single FeedItem in a one-item list, shown from index 0. Afterwards the listener is told the
 * action is done.
 */
package com.lantazo.voicecall.adapter;

import android.support.v4.app.FragmentManager;
import android.view.View;

import com.lantazo.contacts2.ShortProfileDialogFragment;
import com.lantazo.model.FeedItem;
import com.lantazo.model.Profile;

import java.util.ArrayList;

class DialpadAddListener implements View.OnClickListener {

	private final DialpadAdapter adapter;
	private final Profile friend;

	DialpadAddListener(DialpadAdapter adapter, Profile friend) {
		this.adapter = adapter;
		this.friend = friend;
	}

	@Override
	public void onClick(View v) {

		FeedItem item = new FeedItem();
		item.setOwner(friend);

		ArrayList<FeedItem> items = new ArrayList<>();
		items.add(item);

		// Requires the adapter's activity to be an AppCompatActivity; any other Activity fails
		// this cast.
		FragmentManager fragmentManager = ((android.support.v7.app.AppCompatActivity) adapter.activity).getSupportFragmentManager();
		ShortProfileDialogFragment.newInstance(adapter.activity, items, 0 ).show(fragmentManager, null);

		if (adapter.listener != null) {
			adapter.listener.onActionDone(0);
		}

	}

}
