package com.lantazo.messenger.chatsetting;
import android.support.v7.widget.GridLayoutManager;


  /**
   * Span sizes for the GridLayoutManager passed to MediaHistoryAdapter's constructor.
   */
  class HeaderSpanLookup extends GridLayoutManager.SpanSizeLookup {
	final MediaHistoryAdapter adapter;

	  HeaderSpanLookup(MediaHistoryAdapter adapter) {
		this.adapter = adapter;
	}

	// header rows span three grid columns, media rows one
	@Override
	public int getSpanSize(int position) {
		return (adapter.getRowType(position) == 0) ? 3 : 1;
	}
}
