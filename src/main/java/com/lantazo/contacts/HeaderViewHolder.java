/*
 * Holds the title text of a contacts_header row. ContactsAdapter fills it with the text of a
 * disabled feed item.
 */
package com.lantazo.contacts;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lantazo.ringlite.R;

public class HeaderViewHolder extends RecyclerView.ViewHolder {
	
    public final TextView titleView;
    
    public HeaderViewHolder(View root) {
        super(root);
        titleView = (TextView) root.findViewById(R.id.header_title);
    }
}
