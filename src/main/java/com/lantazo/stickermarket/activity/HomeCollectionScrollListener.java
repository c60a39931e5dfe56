package com.lantazo.stickermarket.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.fb;

class HomeCollectionScrollListener extends fb
{
	final HomeCollectionStickerActivity activity;

	HomeCollectionScrollListener(HomeCollectionStickerActivity activity)
	{
		this.activity = activity;
	}

	public void a(RecyclerView view, int newState) {
		super.a(view, newState);
	}


	public void a(RecyclerView view, int dx, int dy) {
		super.a(view, dx, dy);
		LinearLayoutManager llm = (LinearLayoutManager)view.getLayoutManager();
		int pos = llm.n();
		// Swipe refresh is enabled only while pos equals the adapter's a() value minus one. Every
		// other scroll event turns it off again, so the refresh gesture works only in that one
		// position.
		if (pos == activity.stickerList.getAdapter().a() - 1) {
			activity.swipeRefresh.setEnabled(true);
		}
		else {
			activity.swipeRefresh.setEnabled(false);
		}
	}
}
