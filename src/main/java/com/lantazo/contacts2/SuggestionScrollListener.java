/*
 * Connects list scrolling to the suggestion fragment: each onLoadMore asks for another details
 * batch, ignoring the page number, and requestUserDetails decides whether anything is sent.
 */
package com.lantazo.contacts2;

import android.support.v7.widget.LinearLayoutManager;

import com.lantazo.util.EndlessScrollListener;

class SuggestionScrollListener extends EndlessScrollListener {
	final SuggestionContactFragment fragment;

	SuggestionScrollListener(SuggestionContactFragment fragment, LinearLayoutManager mLayoutManager) {
		super(mLayoutManager);
		this.fragment = fragment;
	}

	@Override
	public void onLoadMore(int page) {
		fragment.requestUserDetails(null);
	}
}
