package com.lantazo.contacts2;

import android.support.v4.app.FragmentManager;
import android.view.View;

class SearchResultClickListener implements View.OnClickListener {
	final SearchResultsAdapter adapter;
	final int position;

	SearchResultClickListener(SearchResultsAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		// Removing the listener stops repeated taps from opening a second dialog. The next bind
		// sets it again.
		view.setOnClickListener(null);
		// Needs AddContactFragment.instance to be set. The dialog gets the whole list and the
		// tapped position.
		FragmentManager fm = AddContactFragment.instance.getFragmentManager();
		ShortProfileDialogFragment.newInstance(adapter.activity, adapter.items, position).show(fm, null);
	}
}
