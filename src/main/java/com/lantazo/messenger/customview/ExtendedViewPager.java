/*
 * ViewPager that lets a TouchImageView page keep a horizontal drag while that image can still pan.
 * Every other view falls back to ViewPager's own check.
 */
package com.lantazo.messenger.customview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class ExtendedViewPager extends ViewPager {


    public ExtendedViewPager(Context context) {
        super(context);
    }


    public ExtendedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        if (v instanceof TouchImageView) {

            // True keeps the drag in the image instead of paging; the delta is passed negated.
            return ((TouchImageView) v).canScrollImage(-dx);
        } else
            return super.canScroll(v, checkV, dx, x, y);
    }
}
