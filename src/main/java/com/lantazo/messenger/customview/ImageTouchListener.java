/*
 * Feeds each touch on a TouchImageView to its scale and gesture detectors, then handles one-finger
 * dragging itself by translating the view's matrix. lastTouch keeps the previous finger position
 * between events, so every move applies only the distance since the last one. After every event it
 * pushes the matrix to the view and notifies the user touch listener and the transform listener.
 */
package com.lantazo.messenger.customview;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

class ImageTouchListener implements android.view.View.OnTouchListener {
	final TouchImageView view;
    private PointF lastTouch;

    ImageTouchListener(TouchImageView imageView)
    {
        view = imageView;
        lastTouch = new PointF();
    }

    public boolean onTouch(View touchedView, MotionEvent event)
    {
        view.scaleDetector.onTouchEvent(event);
        view.gestureDetector.onTouchEvent(event);
        PointF current = new PointF(event.getX(), event.getY());
        // Dragging is handled only outside ZOOM and ANIMATE_ZOOM, so a pinch or zoom animation is
        // not also dragged.
        if (view.state == ImageState.NONE || view.state == ImageState.DRAG || view.state == ImageState.FLING)
        {
            switch (event.getAction())
            {
            // A new touch stops any running fling and records where the finger started.
            case MotionEvent.ACTION_DOWN:
                lastTouch.set(current);
                if (view.fling != null)
                    view.fling.cancelFling();
                view.setState(ImageState.DRAG);
                break;

            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                view.setState(ImageState.NONE);
                break;

            case MotionEvent.ACTION_MOVE:
                if (view.state == ImageState.DRAG)
                {
                    float deltaX = current.x - lastTouch.x;
                    float deltaY = current.y - lastTouch.y;
                    // Each axis delta is first passed through adjustDragDelta with that axis's
                    // view and image size, and fixTranslation then runs on the moved matrix.
                    float fixedDeltaX = view.adjustDragDelta(deltaX, view.viewWidth, view.getImageWidth());
                    float fixedDeltaY = view.adjustDragDelta(deltaY, view.viewHeight, view.getImageHeight());
                    view.matrix.postTranslate(fixedDeltaX, fixedDeltaY);
                    view.fixTranslation();
                    lastTouch.set(current.x, current.y);
                }
                break;
            }
        }
        view.setImageMatrix(view.matrix);
        if (view.userTouchListener != null)
            view.userTouchListener.onTouch(touchedView, event);
        if (view.transformListener != null)
            view.transformListener.onTransformChanged();
        // Returning true keeps this listener receiving the rest of the gesture.
        return true;
    }
}
