/*
 * Relative layout that measures itself narrower and shorter than the space offered, for use as
 * dialog content.
 */
package com.lantazo.customviews;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

public class DialogView extends RelativeLayout {

    public DialogView(Context context) {
        super(context);
    }

    public DialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DialogView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int height = MeasureSpec.getSize(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // temp is 10% of the offered width: 1000 px gives a temp of 100 and a width of 900. From
        // API 21 the full width is kept instead.
        int temp = (int) (width - (width * .90));
        int newWidth = width - temp;
        int version = Build.VERSION.SDK_INT;
        if (version >= 21) {
            newWidth = width;
        }
        // The height loses temp and an estimated status bar and is applied as AT_MOST; 1800 px at
        // density 2 gives 1800 - 100 - 50 = 1650.
        int newHeight = height - temp - getStatusBarHeight();
        int newHeightSpec = MeasureSpec.makeMeasureSpec(newHeight,
                MeasureSpec.AT_MOST);
        int newWidthSpec = MeasureSpec.makeMeasureSpec(newWidth,
                MeasureSpec.EXACTLY);
        super.onMeasure(newWidthSpec, newHeightSpec);
    }

    public int getStatusBarHeight() {
        DisplayMetrics metrics = this.getContext().getResources()
                .getDisplayMetrics();
        // Estimated as 25 dp rounded up, not read from the system.
        int result = (int)Math.ceil(25*metrics.density);
        return result;
    }
}
