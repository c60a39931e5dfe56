package com.lantazo.stickermarket.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

class HomeCollectionScrollListener extends RecyclerView.OnScrollListener
{
	final HomeCollectionStickerActivity activity;

	HomeCollectionScrollListener(HomeCollectionStickerActivity activity)
	{
		this.activity = activity;
	}

	public void onScrollStateChanged(RecyclerView view, int newState) {
		super.onScrollStateChanged(view, newState);
	}


	public void onScrolled(RecyclerView view, int dx, int dy) {
		super.onScrolled(view, dx, dy);
		LinearLayoutManager llm = (LinearLayoutManager)view.getLayoutManager();
		int pos = llm.findLastCompletelyVisibleItemPosition();
		// Swipe refresh is enabled only while pos equals the adapter's getItemCount() value minus one. Every
		// other scroll event turns it off again, so the refresh gesture works only in that one
		// position.
		if (pos == activity.stickerList.getAdapter().getItemCount() - 1) {
			activity.swipeRefresh.setEnabled(true);
		}
		else {
			activity.swipeRefresh.setEnabled(false);
		}
	}
}
