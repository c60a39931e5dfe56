/*
 * ListView that measures every item when its layout height is wrap_content, so it takes its full
 * content height rather than a single screen. Other heights pass the parent's spec through
 * unchanged.
 */
package com.lantazo.messenger.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class RingCustomListView extends ListView {

    public RingCustomListView(Context context) {
        super(context);
    }

    public RingCustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RingCustomListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height;
        if (getLayoutParams().height == LayoutParams.WRAP_CONTENT) {
            // MAX_VALUE >> 2 is the largest size that fits beside the two mode bits of a
            // MeasureSpec.
            height = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        } else {
            height = heightMeasureSpec;
        }
        super.onMeasure(widthMeasureSpec, height);
    }
}
