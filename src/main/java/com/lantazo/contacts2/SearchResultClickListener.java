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
		// Removing the listener stops repeated taps from opening a second dialog. It is set again
		// once the dialog is shown over the list, so the row opens it again after a dismiss.
		view.setOnClickListener(null);
		// Needs AddContactFragment.instance to be set. The dialog gets the whole list and the
		// tapped position.
		FragmentManager fm = AddContactFragment.instance.getFragmentManager();
		ShortProfileDialogFragment.newInstance(adapter.activity, adapter.items, position).show(fm, null);
		fm.executePendingTransactions();
		view.setOnClickListener(this);
	}
}
