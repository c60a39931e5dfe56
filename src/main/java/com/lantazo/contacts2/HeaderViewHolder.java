/*
 * Holds a section header's title and friend count text. The adapter fills the title from the row's
 * header and shows the count only in the user's own section.
 */
package com.lantazo.contacts2;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lantazo.ringlite.R;

public class HeaderViewHolder extends RecyclerView.ViewHolder {

    public final TextView titleText;
    public final TextView friendCountText;

    public HeaderViewHolder(View itemView) {
        super(itemView);
        titleText = (TextView) itemView.findViewById(R.id.header_title);
        friendCountText= (TextView) itemView.findViewById(R.id.header_friend_count);
    }
}
