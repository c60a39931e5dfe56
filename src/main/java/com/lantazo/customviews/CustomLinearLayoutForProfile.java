/*
 * Dispatches touches to its children itself, shifted up by its top margin. A touch inside its hit
 * rectangle that counts as a tap goes to every child and is consumed. Any other touch reaches the
 * children as a cancel and returns false, so views behind it can handle it. Taps are judged from a
 * down position kept in fields between events.
 */
package com.lantazo.customviews;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lantazo.util.Logger;

public class CustomLinearLayoutForProfile extends LinearLayout
{
    private static String logTag = "CustomLinearLayoutForProfile";
    float downX = 0;
    float downY = 0;

    public CustomLinearLayoutForProfile(Context context)
    {
        super(context);
    }

    public CustomLinearLayoutForProfile(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CustomLinearLayoutForProfile(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @TargetApi(21)
    public CustomLinearLayoutForProfile(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        Rect hitRect = new Rect();
        getHitRect(hitRect);

        // Only ACTION_UP can clear the flag; moves and all other actions count as taps.
        boolean isTap = true;

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN: {
                // get touch coodrinates for touch down
                downX = event.getX();
                downY = event.getY();
                // set tap flag for touch down
                isTap = true;
                break;
            }
            case MotionEvent.ACTION_UP: {
                // get touch coordinates for touch up
                float upX = event.getX();
                float upY = event.getY();
                // find out if it was a tap indeed
                isTap = isTap(downX, upX, downY, upY);
                Logger.log(logTag, "didNotMove " + isTap);
                break;
            }
            default:
                isTap = true;
                break;
        }

        if (hitRect.contains((int) event.getX(), (int) event.getY()) && isTap)
        {

            // The cast requires the parent to supply RelativeLayout.LayoutParams.
            RelativeLayout.LayoutParams layoutParameter = (RelativeLayout.LayoutParams ) getLayoutParams();

            // A shifted copy is dispatched so the original event keeps its coordinates, and the
            // copy is recycled afterwards. Example: a top margin of 100 moves y 300 to 200.
            MotionEvent j = MotionEvent.obtain(event);

            int topmargin = -(layoutParameter.topMargin);

            j.offsetLocation(0, topmargin);

            for (int i = 0; i < getChildCount(); i++)
            {
                getChildAt(i).dispatchTouchEvent(j);
            }

            j.recycle();

            return true;

        }
        else
        {

            RelativeLayout.LayoutParams layoutParameter = (RelativeLayout.LayoutParams ) getLayoutParams();

            MotionEvent j = MotionEvent.obtain(event);

            int topmargin = -(layoutParameter.topMargin);

            j.offsetLocation(0, topmargin);

            // Children get a cancel so that any gesture they began ends.
            j.setAction(MotionEvent.ACTION_CANCEL);

            for (int i = 0; i < getChildCount(); i++)
            {
                getChildAt(i).dispatchTouchEvent(j);
            }

            j.recycle();

            return false;

        }
    }
    /**
     * Example: a down at (10,10) and an up at (30,40) differ by 20 and 30, so this is not a tap.
     */
    private boolean isTap(float touchDownX, float touchUpX, float touchDownY, float touchUpY) {
        boolean result = true;
        float differenceX = Math.abs(touchDownX - touchUpX);
        float differenceY = Math.abs(touchDownY - touchUpY);
        Logger.log(logTag, "differenceX "  + differenceX + " differenceY " + differenceY);
        if (differenceX > 25 || differenceY > 25) {
            result = false;
        }
        return result;
    }
}
