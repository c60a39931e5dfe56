/*
 * onInterceptTouchEvent takes over a gesture once the content child cannot scroll further down and
 * the finger has moved up past the touch slop; onTouchEvent then follows it and, on release past
 * the trigger distance, shows the spinner and calls the listener. Both handlers share downY and
 * dragging, and both ignore touches while refreshing is set.
 */
package com.lantazo.stickermarket.bottomswiper;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A swipe-to-refresh container that works at the bottom edge: when its list can scroll no further
 * down and the user drags it up past a distance, it shows a spinner at the bottom and tells its
 * SwipeListener (the list loads more items, then calls setRefreshing(false)).
 */
public class SwipeRefreshLayoutBottom extends FrameLayout {

    /**
     * Example: 64 dp at density 2.0 becomes a 128 px trigger distance.
     */
    private static final int TRIGGER_DISTANCE_DIP = 64;

    private final ProgressBar progress;
    private final int touchSlop;
    private final float triggerDistance;
    private SwipeListener listener;
    private boolean refreshing;
    private boolean dragging;
    /**
     * Upward pull is downY minus the current Y, so a positive value means the finger moved up.
     */
    private float downY;

    public SwipeRefreshLayoutBottom(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayoutBottom(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = TRIGGER_DISTANCE_DIP * getResources().getDisplayMetrics().density;
        progress = new ProgressBar(context);
        progress.setIndeterminate(true);
        progress.setVisibility(View.GONE);
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        addView(progress, new LayoutParams(size, size, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    public void setOnRefreshListener(SwipeListener listener) {
        this.listener = listener;
    }

    public void setColorSchemeResources(int... colorResIds) {
        // Only the first colour is used, as the spinner tint; an empty call changes nothing.
        if (colorResIds.length > 0) {
            progress.setIndeterminateTintList(ColorStateList.valueOf(getResources().getColor(colorResIds[0])));
        }
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        progress.setVisibility(refreshing ? View.VISIBLE : View.GONE);
        // Keeps the spinner drawn above the content child, which may have been added after it.
        progress.bringToFront();
    }

    /** The content child (the list), which is any child other than the spinner. */
    private View getTarget() {
        for (int i = 0; i < getChildCount(); i++) {
            // The first child that isn't the spinner wins; with none, canChildScrollDown is false.
            if (getChildAt(i) != progress) {
                return getChildAt(i);
            }
        }
        return null;
    }

    private boolean canChildScrollDown() {
        View target = getTarget();
        return target != null && target.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Leaves the gesture to the child while it can still scroll down; clearing dragging stops
        // a stale drag from carrying over.
        if (!isEnabled() || refreshing || canChildScrollDown()) {
            dragging = false;
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: slop 16 px, down at y=500, move to y=480 gives 20 > 16, so the layout
                // takes over and the child gets ACTION_CANCEL.
                if (downY - event.getY() > touchSlop) {
                    dragging = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || refreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (downY - event.getY() > touchSlop) {
                    dragging = true;
                }
                return true;
            case MotionEvent.ACTION_UP:
                // With a 128 px trigger, down at 500 and up at 360 pulls 140 px and refreshes; up
                // at 400 pulls 100 and does nothing.
                boolean pulled = dragging && downY - event.getY() > triggerDistance;
                dragging = false;
                if (pulled) {
                    // Set before the callbacks, so touches are ignored until the listener calls
                    // setRefreshing(false).
                    setRefreshing(true);
                    if (listener != null) {
                        listener.onRefresh();
                        listener.onSwipe();
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
            default:
                return true;
        }
    }
}
