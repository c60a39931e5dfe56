package com.lantazo.messenger.customview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Image view that pinch-zooms, double-tap-zooms, drags and flings its image through one matrix. At
 * zoom 1 the image fits the view and is centred; ImageTouchListener, ScaleListener, GestureListener,
 * ZoomAnimation and FlingAnimation drive the matrix through the members below.
 */
public class TouchImageView extends ImageView {
    /**
     * A pinch may go this far past minScale and maxScale before ScaleListener animates back.
     */
    private static final float SUPER_SCALE_FACTOR = 1.25f;

    Matrix matrix;
    float[] matrixValues;
    float currentZoom;
    float minScale;
    float maxScale;
    int viewWidth;
    int viewHeight;
    ImageState state;
    FlingAnimation fling;
    ScaleGestureDetector scaleDetector;
    GestureDetector gestureDetector;
    GestureDetector.OnDoubleTapListener doubleTapListener;
    View.OnTouchListener userTouchListener;
    OnTransformChangedListener transformListener;

    /**
     * Width and height of the image on screen at zoom 1, after fitting it into the view.
     */
    private float fittedWidth;
    private float fittedHeight;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        super.setClickable(true);
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener(this));
        gestureDetector = new GestureDetector(context, new GestureListener(this));
        matrix = new Matrix();
        matrixValues = new float[9];
        currentZoom = 1f;
        minScale = 1f;
        maxScale = 3f;
        setImageMatrix(matrix);
        setScaleType(ScaleType.MATRIX);
        setState(ImageState.NONE);
        super.setOnTouchListener(new ImageTouchListener(this));
    }

    void setState(ImageState state) {
        this.state = state;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // ImageView's constructor sets its drawable before init() has made the matrix.
        if (matrix != null) {
            fitImageToView();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int newWidth = getMeasuredWidth();
        int newHeight = getMeasuredHeight();
        if (newWidth == viewWidth && newHeight == viewHeight) {
            return;
        }
        viewWidth = newWidth;
        viewHeight = newHeight;
        fitImageToView();
    }

    /**
     * Scales the image to fit the view, centres it and resets the zoom to 1.
     */
    private void fitImageToView() {
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0
                || viewWidth == 0 || viewHeight == 0) {
            return;
        }
        float drawableWidth = drawable.getIntrinsicWidth();
        float drawableHeight = drawable.getIntrinsicHeight();
        float scale = Math.min(viewWidth / drawableWidth, viewHeight / drawableHeight);
        fittedWidth = drawableWidth * scale;
        fittedHeight = drawableHeight * scale;
        currentZoom = 1f;
        matrix.setScale(scale, scale);
        matrix.postTranslate((viewWidth - fittedWidth) / 2, (viewHeight - fittedHeight) / 2);
        setImageMatrix(matrix);
    }

    float getImageWidth() {
        return fittedWidth * currentZoom;
    }

    float getImageHeight() {
        return fittedHeight * currentZoom;
    }

    /**
     * Multiplies the zoom by deltaScale around the focus point, keeping the result within minScale
     * and maxScale, or within the wider pinch bounds when stretchToSuper is set.
     */
    void scaleImage(double deltaScale, float focusX, float focusY, boolean stretchToSuper) {
        float lowerScale = stretchToSuper ? minScale / SUPER_SCALE_FACTOR : minScale;
        float upperScale = stretchToSuper ? maxScale * SUPER_SCALE_FACTOR : maxScale;
        float originalZoom = currentZoom;
        currentZoom = (float) Math.max(lowerScale, Math.min(upperScale, currentZoom * deltaScale));
        float appliedScale = currentZoom / originalZoom;
        matrix.postScale(appliedScale, appliedScale, focusX, focusY);
        fixScaleTranslation();
    }

    /**
     * Keeps the image edges on the view edges: an image larger than the view may not show a gap at
     * either side, and a smaller one stays inside the view.
     */
    void fixTranslation() {
        matrix.getValues(matrixValues);
        float fixX = getFixTranslation(matrixValues[Matrix.MTRANS_X], viewWidth, getImageWidth());
        float fixY = getFixTranslation(matrixValues[Matrix.MTRANS_Y], viewHeight, getImageHeight());
        if (fixX != 0 || fixY != 0) {
            matrix.postTranslate(fixX, fixY);
        }
    }

    /**
     * fixTranslation, then centres each axis on which the image is smaller than the view.
     */
    void fixScaleTranslation() {
        fixTranslation();
        matrix.getValues(matrixValues);
        if (getImageWidth() < viewWidth) {
            matrixValues[Matrix.MTRANS_X] = (viewWidth - getImageWidth()) / 2;
        }
        if (getImageHeight() < viewHeight) {
            matrixValues[Matrix.MTRANS_Y] = (viewHeight - getImageHeight()) / 2;
        }
        matrix.setValues(matrixValues);
    }

    private float getFixTranslation(float translation, float viewSize, float imageSize) {
        float minTranslation;
        float maxTranslation;
        if (imageSize <= viewSize) {
            minTranslation = 0;
            maxTranslation = viewSize - imageSize;
        } else {
            minTranslation = viewSize - imageSize;
            maxTranslation = 0;
        }
        if (translation < minTranslation) {
            return minTranslation - translation;
        }
        if (translation > maxTranslation) {
            return maxTranslation - translation;
        }
        return 0;
    }

    /**
     * An image that fits within the view on this axis does not move along it.
     */
    float adjustDragDelta(float delta, int viewSize, float imageSize) {
        return imageSize <= viewSize ? 0 : delta;
    }

    /**
     * Converts a view point into drawable pixels, optionally clipped to the drawable's bounds.
     */
    PointF viewToBitmapCoords(float x, float y, boolean clipToBitmap) {
        matrix.getValues(matrixValues);
        Drawable drawable = getDrawable();
        float drawableWidth = drawable == null ? 0 : drawable.getIntrinsicWidth();
        float drawableHeight = drawable == null ? 0 : drawable.getIntrinsicHeight();
        float bitmapX = getImageWidth() == 0 ? 0 : (x - matrixValues[Matrix.MTRANS_X]) * drawableWidth / getImageWidth();
        float bitmapY = getImageHeight() == 0 ? 0 : (y - matrixValues[Matrix.MTRANS_Y]) * drawableHeight / getImageHeight();
        if (clipToBitmap) {
            bitmapX = Math.min(Math.max(bitmapX, 0), drawableWidth);
            bitmapY = Math.min(Math.max(bitmapY, 0), drawableHeight);
        }
        return new PointF(bitmapX, bitmapY);
    }

    /**
     * Converts drawable pixels into a view point under the current matrix.
     */
    PointF bitmapToViewCoords(float bitmapX, float bitmapY) {
        matrix.getValues(matrixValues);
        Drawable drawable = getDrawable();
        float drawableWidth = drawable == null || drawable.getIntrinsicWidth() <= 0 ? 1 : drawable.getIntrinsicWidth();
        float drawableHeight = drawable == null || drawable.getIntrinsicHeight() <= 0 ? 1 : drawable.getIntrinsicHeight();
        return new PointF(matrixValues[Matrix.MTRANS_X] + getImageWidth() * bitmapX / drawableWidth,
                matrixValues[Matrix.MTRANS_Y] + getImageHeight() * bitmapY / drawableHeight);
    }

    /**
     * Whether the image can still move horizontally: a negative direction asks for more of its left
     * side, a positive one for more of its right side.
     */
    public boolean canScrollImage(int direction) {
        matrix.getValues(matrixValues);
        float x = matrixValues[Matrix.MTRANS_X];
        if (getImageWidth() <= viewWidth) {
            return false;
        }
        if (x >= -1 && direction < 0) {
            return false;
        }
        return !(Math.abs(x) + viewWidth + 1 >= getImageWidth() && direction > 0);
    }

    void postOnAnimationCompat(Runnable runnable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            postOnAnimation(runnable);
        } else {
            postDelayed(runnable, 1000 / 60);
        }
    }
}
