/*
 * onInterceptTouchEvent claims a gesture that starts on the handle. onTouchEvent moves the handle
 * by translation, and on release hit-tests its centre against the targets before clearing the
 * translation. Without a handle, no gesture is claimed.
 */
package com.lantazo.voicecall.customview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user drag a handle (the caller's image) onto one of several drop targets. Dropping the
 * handle's centre on a target tells the drop listener that target's index; the handle then springs
 * back.
 */
public class RingDragView extends FrameLayout {

    private ImageView dragHandle;
    private boolean allowVerticalDrag;
    /**
     * The index in this list is the number passed to the drop listener; null targets are skipped
     * and take no index.
     */
    private final List<View> dropTargets = new ArrayList<>();
    private AnswerButtonListener dropListener;
    private boolean dragging;
    private float downX;
    private float downY;

    public RingDragView(Context context) {
        super(context);
    }

    public RingDragView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDragHandle(ImageView handle) {
        this.dragHandle = handle;
    }

    public void setAllowVerticalDrag(boolean allowVerticalDrag) {
        this.allowVerticalDrag = allowVerticalDrag;
    }

    public void addDropTarget(View target) {
        if (target != null) {
            dropTargets.add(target);
        }
    }

    public void setDropListener(AnswerButtonListener listener) {
        this.dropListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Screen coordinates keep the hit test independent of where the handle sits in this
        // layout; a down elsewhere leaves the gesture to the children.
        return event.getActionMasked() == MotionEvent.ACTION_DOWN && isOnView(dragHandle, event.getRawX(), event.getRawY());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = isOnView(dragHandle, event.getRawX(), event.getRawY());
                downX = event.getRawX();
                downY = event.getRawY();
                // Returning false on a down off the handle means this view gets no further events
                // of that gesture.
                return dragging;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    // Uses the offset from the down point: dragging from raw x 200 to 350 moves
                    // the handle 150 px right.
                    dragHandle.setTranslationX(event.getRawX() - downX);
                    if (allowVerticalDrag) {
                        dragHandle.setTranslationY(event.getRawY() - downY);
                    }
                }
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) {
                    return false;
                }
                dragging = false;
                int[] location = new int[2];
                // Measured before the translation is reset, since getLocationOnScreen includes it;
                // a handle at x 100, 80 px wide, dragged 200 px gives centre x 340.
                dragHandle.getLocationOnScreen(location);
                float centreX = location[0] + dragHandle.getWidth() / 2f;
                float centreY = location[1] + dragHandle.getHeight() / 2f;
                dragHandle.setTranslationX(0);
                dragHandle.setTranslationY(0);
                // A cancelled gesture springs back without telling the listener.
                if (event.getActionMasked() == MotionEvent.ACTION_UP && dropListener != null) {
                    for (int i = 0; i < dropTargets.size(); i++) {
                        View target = dropTargets.get(i);
                        // Targets are tried in insertion order and the first visible one
                        // containing the centre wins, so a drop makes at most one callback.
                        if (target.getVisibility() == View.VISIBLE && isOnView(target, centreX, centreY)) {
                            dropListener.onButtonClicked(i, target);
                            break;
                        }
                    }
                }
                return true;
            default:
                return dragging;
        }
    }

    private static boolean isOnView(View view, float rawX, float rawY) {
        if (view == null) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        Rect bounds = new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
        // Raw coordinates are truncated to ints; the rectangle includes its left and top edges but
        // not its right and bottom ones.
        return bounds.contains((int) rawX, (int) rawY);
    }
}
