/*
 * Holds the views of one call-log detail row, looked up once at construction. It wires the row's
 * tap and long-press handlers, which reach the adapter through this holder to drive selection mode
 * and toggle rows.
 */
package com.lantazo.voicecall.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantazo.ringlite.R;

public class CallLogDetailsViewHolder extends RecyclerView.ViewHolder {

    public final View rootView;
    TextView durationText, callingTimeText, callTypeText;
    ImageView callTypeImage;
    private LinearLayout contentLayout;
    final CallLogDetailsAdapter adapter;
    /**
     * Passed to the adapter's toggleSelection when the row is tapped or long-pressed.
     */
    LinearLayout singleRoot;


    public CallLogDetailsViewHolder(CallLogDetailsAdapter adapter, View view) {
        super(view);

        this.adapter = adapter;
        rootView = view;
        contentLayout = (LinearLayout) view.findViewById(R.id.log_details_content_layout);

        singleRoot = (LinearLayout) view.findViewById(R.id.call_log_details_single_root);
        durationText = (TextView) view.findViewById(R.id.log_details_duration);
        callingTimeText = (TextView) view.findViewById(R.id.log_details_calling_time);
        callTypeText = (TextView) view.findViewById(R.id.log_details_call_type);
        callTypeImage = (ImageView) view.findViewById(R.id.callType_ImageView);
        // Both listeners read the adapter through holder.adapter, so this holder must be
        // constructed with the adapter that binds it.
        view.setOnClickListener(new CallLogClickListener(this, adapter));
        view.setOnLongClickListener(new CallLogDetailsLongClickListener(this, adapter));
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
