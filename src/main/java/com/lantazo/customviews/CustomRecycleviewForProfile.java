/*
 * Recycler view that first hands each touch event it handles to a background view, then handles
 * the event as usual.
 */
package com.lantazo.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lantazo.widgets.ScrollableRecyclerView;

public class CustomRecycleviewForProfile extends ScrollableRecyclerView
{
    private View backgroundChildView;

    public CustomRecycleviewForProfile(Context context)
    {
        super(context);
    }

    public CustomRecycleviewForProfile(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CustomRecycleviewForProfile(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        // setBackGroundChildView must be called before any touch reaches this view, since the
        // field starts null.
        backgroundChildView.dispatchTouchEvent(ev);

        return super.onTouchEvent(ev);
    }

    public void setBackGroundChildView(View v)
    {
        backgroundChildView = v;
    }

}
