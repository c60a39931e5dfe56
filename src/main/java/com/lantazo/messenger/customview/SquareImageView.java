/*
 * ImageView that keeps itself square: ImageView measures normally, then the height is set to the
 * measured width.
 */
package com.lantazo.messenger.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImageView extends ImageView {
    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        // The height spec is ignored, so the parent's height constraint never breaks the square;
        // for example, a measured width of 120 gives 120×120.
        setMeasuredDimension(width, width);
    }
}
