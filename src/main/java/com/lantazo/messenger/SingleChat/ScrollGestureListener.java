/*
 * Turns fling and scroll gestures into animated horizontal scrolls of a
 * TimePickerHorozontalScroll, writing its touch fields directly. Both callbacks record the down x
 * position and work out the drag distance from it. They call animateScroll with RIGHT when the
 * finger moved left and LEFT when it moved right. onFling acts only when the gesture time is
 * within scroll.scrollOffset. onScroll acts only on longer drags whose distance exceeds
 * scroll.scrollFilter.
 */
package com.lantazo.messenger.SingleChat;

import android.view.GestureDetector;
import android.view.MotionEvent;

class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener
{
    final TimePickerHorozontalScroll scroll;

    ScrollGestureListener(TimePickerHorozontalScroll scroll)
    {
        this.scroll = scroll;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
        // Stays 0 when e1 is not a down event, and the duration below is then measured from 0.
        int actionDownTime = 0;

        if (e1.getAction() == MotionEvent.ACTION_DOWN)
        {
            scroll.lastScrollX = e1.getX();

            actionDownTime = (int) e1.getDownTime();
        }

        if (e2.getAction() == MotionEvent.ACTION_UP)
        {
            int actionUpTime = (int) e2.getEventTime();

            // A zero offset is seeded with the down x so the subtraction below gives the drag
            // distance. For example, down at 100 and up at 40 gives touchStartX -60 and
            // touchOffset -60.
            if (scroll.touchOffset == 0)
            {
                scroll.touchOffset = (int) scroll.lastScrollX;
            }

            scroll.dragOffset = e2.getX();

            scroll.touchStartX = scroll.dragOffset - scroll.lastScrollX;

            scroll.touchOffset = (int) scroll.dragOffset - scroll.touchOffset;

            scroll.isAscending = true;

            if (actionUpTime - actionDownTime <= scroll.scrollOffset)
            {
                // The finger moved left, so the offset is negated to a positive distance (60 in
                // the example above) and the scroll goes RIGHT.
                if (e2.getX() < scroll.lastScrollX)
                {
                    scroll.touchOffset = -scroll.touchOffset;

                    scroll.animateScroll((int) scroll.touchStartX, SwipeDirection.RIGHT);
                }
                else
                {
                    scroll.animateScroll((int) scroll.touchStartX, SwipeDirection.LEFT);
                }

                // Leaves the current x in touchOffset, so the next gesture subtracts from here
                // instead of being reseeded.
                scroll.touchOffset = (int) scroll.dragOffset;
            }
        }

        return super.onFling(e1, e2, velocityX, velocityY);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
    {
        int actionDownTime = 0;

        if (e1.getAction() == MotionEvent.ACTION_DOWN)
        {
            scroll.lastScrollX = e1.getX();

            actionDownTime = (int) e1.getDownTime();
        }

        if (e2.getAction() == MotionEvent.ACTION_MOVE)
        {
            int actionUpTime = (int) e2.getEventTime();

            if (scroll.touchOffset == 0)
            {
                scroll.touchOffset = (int) scroll.lastScrollX;
            }

            scroll.dragOffset = e2.getX();

            scroll.touchStartX = scroll.dragOffset - scroll.lastScrollX;

            scroll.touchOffset = (int) scroll.dragOffset - scroll.touchOffset;

            // Only drags that have lasted longer than scroll.scrollOffset animate, and only when
            // the distance in the direction moved exceeds scroll.scrollFilter.
            if (actionUpTime - actionDownTime > scroll.scrollOffset)
            {
                if (e2.getX() < scroll.lastScrollX)
                {
                    scroll.touchOffset = -scroll.touchOffset;

                    if (scroll.touchOffset > scroll.scrollFilter)
                    {
                        scroll.animateScroll((int) scroll.touchStartX, SwipeDirection.RIGHT);
                    }
                }
                else if (scroll.touchOffset > scroll.scrollFilter)
                {
                    scroll.animateScroll((int) scroll.touchStartX, SwipeDirection.LEFT);
                }

                scroll.touchOffset = (int) scroll.dragOffset;
            }
        }

        return super.onScroll(e1, e2, distanceX, distanceY);
    }
}
