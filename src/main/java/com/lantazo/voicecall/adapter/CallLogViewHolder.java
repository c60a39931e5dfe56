/*
 * Caches the views of one main call log row, looked up once per holder. contentView receives the
 * selection highlight and callButton the click animation.
 */
package com.lantazo.voicecall.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantazo.ringlite.R;
import com.lantazo.widgets.ProfileImageView;

public class CallLogViewHolder extends RecyclerView.ViewHolder {

    /**
     * This field hides RecyclerView.ViewHolder's own itemView; both refer to the same view v.
     */
    public final View itemView;

    public CallLogViewHolder(View v) {
        super(v);
        itemView = v;
        profileImage = (ProfileImageView) v.findViewById(R.id.call_log_caller_img);
        nameText = (TextView) v.findViewById(R.id.single_item_name);
        typeText = (TextView) v.findViewById(R.id.txt_call_type);
        dateText = (TextView) v.findViewById(R.id.single_item_date);
        callButton = (ImageView) v.findViewById(R.id.call_log_call_btn);
        contentView = (LinearLayout) v.findViewById(R.id.log_content_view);
    }

    ProfileImageView profileImage;

    TextView nameText;

    TextView typeText;

    TextView dateText;

    ImageView callButton;

    LinearLayout contentView;

    @Override
    public String toString() {
        return super.toString() + " '" +nameText.getText();
    }

}
