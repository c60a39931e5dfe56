/*
 * Square ImageView, with its height set to its measured width, that fades itself while a finger is
 * down. It clears the fade on any other touch action and always lets ImageView handle the event.
 */
package com.lantazo.messenger.customview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class StickerSquareImageView extends ImageView {
    public StickerSquareImageView(Context context) {
        super(context);
    }

    public StickerSquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickerSquareImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        setMeasuredDimension(width, width);
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getActionMasked()) {

            case MotionEvent.ACTION_DOWN:
                // DST_IN keeps the image's own colours and multiplies their alpha by the filter's
                // alpha of 105/255, about 41%, so the image only fades while pressed.
                setColorFilter(Color.argb(105, 228, 109, 37), PorterDuff.Mode.DST_IN);
                break;

            case MotionEvent.ACTION_UP:
            // Up and move fall through to default, so every action other than down, cancel
            // included, clears the filter.
            case MotionEvent.ACTION_MOVE:
                setColorFilter(null);
            default:
                setColorFilter(null);
                break;
        }

        return super.onTouchEvent(event);


    }
}
