/*
 * Compound layout that inflates custom_chat_lib_layout into itself and exposes its sticky date
 * heading TextView and its RecyclerView to callers. It also keeps a list of header positions and a
 * parallel list of header texts, which callers set through setHeaders or the setters and read back
 * through the getters.
 */
package com.lantazo.messenger.customview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantazo.ringlite.R;

import java.util.ArrayList;

public class CustomChatListView extends RelativeLayout {
    /**
     * Public, static and non-final, so setTAG changes the tag seen by every instance.
     */
    public static String TAG = "CustomChatListView";

    private TextView mSticktyDateHeadingTV;

    private ArrayList<Integer> mHeaderPosition;
    private ArrayList<String> mHeaderText;

    private Context mContext;
    private View rootView;

    public TextView getmSticktyDateHeadingTV() {
        return mSticktyDateHeadingTV;
    }

    public void setmSticktyDateHeadingTV(TextView mSticktyDateHeadingTV) {
        this.mSticktyDateHeadingTV = mSticktyDateHeadingTV;
    }

    public ArrayList<Integer> getHeaderPosition() {
        return mHeaderPosition;
    }

    public void setHeaderPosition(ArrayList<Integer> mHeaderPosition) {
        this.mHeaderPosition = mHeaderPosition;
    }

    public ArrayList<String> getHeaderText() {
        return mHeaderText;
    }

    public void setHeaderText(ArrayList<String> mHeaderText) {
        this.mHeaderText = mHeaderText;
    }

    public static String getTAG() {
        return TAG;
    }

    public static void setTAG(String TAG) {
        CustomChatListView.TAG = TAG;
    }

    private RecyclerView stickyRecycler;

    public CustomChatListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;
        // attachToRoot is true, so the inflated views become children of this layout and
        // findViewById below searches them. Both ids must exist in that layout, or the fields stay
        // null.
        rootView = LayoutInflater.from(mContext).inflate(R.layout.custom_chat_lib_layout, this, true);

        mSticktyDateHeadingTV = (TextView) rootView.findViewById(R.id.mSticktyDateHeadingTV);
        stickyRecycler = (RecyclerView) rootView.findViewById(R.id.recycle_main);

        // Both lists start empty, so the getters return non-null lists until a caller passes null.
        mHeaderPosition = new ArrayList<>();
        mHeaderText = new ArrayList<>();


    }

    /**
     * The references are stored, not copied, so later changes a caller makes to these lists show
     * through here.
     */
    public void setHeaders(ArrayList<Integer> mHeaderPosition, ArrayList<String> mHeaderText) {
        this.mHeaderPosition = mHeaderPosition;
        this.mHeaderText = mHeaderText;
    }

    public RecyclerView getStickyLV() {
        return stickyRecycler;
    }

}
