/*
 * Holds the views of one custom message row, the message text and its delete button, each found
 * once when the holder is built.
 */
package com.lantazo.voicecall.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lantazo.ringlite.R;

public class CustomMsgViewHolder extends RecyclerView.ViewHolder {

	public CustomMsgViewHolder(View view) {
		super(view);

		customMessage = (TextView) view.findViewById(R.id.customMsg);
		deleteButton = (Button) view.findViewById(R.id.deleteCustomMsg);
	}

	TextView customMessage;

	Button deleteButton;

}
