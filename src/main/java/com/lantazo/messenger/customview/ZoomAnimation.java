/*
 * Runs a timed zoom of a TouchImageView as a Runnable reposted every animation frame. The
 * constructor records the start zoom and time, turns the touch point into bitmap coordinates as a
 * fixed focus, and sets the view to ANIMATE_ZOOM. Each run then scales toward the eased target
 * zoom, moves the focus along a straight line, corrects the translation and repaints. It returns
 * the view to NONE when progress reaches 1.
 */
package com.lantazo.messenger.customview;

import android.graphics.PointF;
import android.view.animation.AccelerateDecelerateInterpolator;

// Animates the zoom towards the target scale over 500 ms, moving the focus point to the view center.
class ZoomAnimation
    implements Runnable
{

    final TouchImageView view;
    private AccelerateDecelerateInterpolator interpolator;
    private PointF endPoint;
    private float focusX;
    private float focusY;
    private PointF startPoint;
    private long startTime;
    private float startZoom;
    private boolean stretchToSuper;
    private float targetZoom;

    ZoomAnimation(TouchImageView imageView, float zoom, float touchX, float touchY, boolean stretch)
    {
        view = imageView;
        interpolator = new AccelerateDecelerateInterpolator();
        imageView.setState(ImageState.ANIMATE_ZOOM);
        startTime = System.currentTimeMillis();
        startZoom = imageView.currentZoom;
        targetZoom = zoom;
        stretchToSuper = stretch;
        // Keeping the focus in bitmap coordinates lets each frame find where that image point sits
        // on screen after scaling.
        PointF bitmapPoint = imageView.viewToBitmapCoords(touchX, touchY, false);
        focusX = bitmapPoint.x;
        focusY = bitmapPoint.y;
        startPoint = view.bitmapToViewCoords(focusX, focusY);
        endPoint = new PointF(view.viewWidth / 2, view.viewHeight / 2);
    }

    private void applyTranslation(float progress)
    {
        // Interpolates linearly between the start and end screen positions, then translates by the
        // gap from where the focus is now; e.g. start (100,100), end (250,400) and progress 0.5
        // target (175,250).
        float targetX = startPoint.x + (endPoint.x - startPoint.x) * progress;
        float targetY = startPoint.y + (endPoint.y - startPoint.y) * progress;
        PointF current = view.bitmapToViewCoords(focusX, focusY);
        view.matrix.postTranslate(targetX - current.x, targetY - current.y);
    }

    private float getInterpolatedProgress()
    {
        // Elapsed time is clamped to 1 so late frames land exactly on the target; e.g. 250 ms
        // gives 0.5 before easing.
        float elapsed = Math.min(1.0F, (float)(System.currentTimeMillis() - startTime) / 500F);
        return interpolator.getInterpolation(elapsed);
    }

    private double getInterpolatedZoom(float progress)
    {
        // Divides the wanted absolute zoom by the current one to get this frame's step factor;
        // e.g. start 1, target 3, progress 0.5 and current 1.8 give 2 / 1.8, about 1.11.
        return (double)(startZoom + (targetZoom - startZoom) * progress) / (double)view.currentZoom;
    }

    public void run()
    {
        float progress = getInterpolatedProgress();
        double deltaScale = getInterpolatedZoom(progress);
        view.scaleImage(deltaScale, focusX, focusY, stretchToSuper);
        applyTranslation(progress);
        view.fixScaleTranslation();
        view.setImageMatrix(view.matrix);
        if (view.transformListener != null)
            view.transformListener.onTransformChanged();
        // AccelerateDecelerateInterpolator maps 1 to 1, so reposting stops on the frame where the
        // clamped time reaches 1.
        if (progress < 1.0F)
            view.postOnAnimationCompat(this);
        else
            view.setState(ImageState.NONE);
    }
}
