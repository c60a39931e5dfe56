/*
 * Holds the date label of one sticky section header in the call details list.
 * CallLogDetailsAdapter creates it and sets dateText from the row's getName().
 */
package com.lantazo.voicecall.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lantazo.ringlite.R;

public class DateHeaderViewHolder extends RecyclerView.ViewHolder {

	final CallLogDetailsAdapter adapter;

	public DateHeaderViewHolder(CallLogDetailsAdapter adapter, View itemView) {
		super(itemView);
		this.adapter = adapter;
		dateText = (TextView) itemView.findViewById(R.id.call_log_date_section);
	}

	TextView dateText;
}
