/*
 * Holder for a header row in the media history grid; it caches the title TextView that
 * onBindViewHolder fills with the row's header text.
 */
package com.lantazo.messenger.chatsetting;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lantazo.ringlite.R;

public class HeaderViewHolder extends RecyclerView.ViewHolder {

	TextView titleView;
	final MediaHistoryAdapter adapter;

	public HeaderViewHolder(MediaHistoryAdapter adapter, View itemView) {
		super(itemView);
		this.adapter = adapter;
		titleView = (TextView) itemView.findViewById(R.id.sticky_header_title_date);
	}

}
