/*
 * Drives a fling of the image inside a TouchImageView. The constructor puts the view into FLING
 * state and starts a FlingScroller from the matrix's current translation, and run() is posted on
 * each animation frame to move the matrix by the scroller's latest step. lastX and lastY hold the
 * previous scroller position, so each frame applies only the difference. cancelFling() stops the
 * scroller and returns the view to NONE.
 */
package com.lantazo.messenger.customview;

class FlingAnimation
    implements Runnable
{

    FlingScroller scroller;
    int lastX;
    int lastY;
    final TouchImageView view;

    FlingAnimation(TouchImageView imageView, int velocityX, int velocityY)
    {
        view = imageView;
        imageView.setState(ImageState.FLING);
        scroller = new FlingScroller(imageView, imageView.getContext());
        imageView.matrix.getValues(imageView.matrixValues);
        // Indices 2 and 5 of an android.graphics.Matrix value array are its X and Y translation.
        int startX = (int)imageView.matrixValues[2];
        int startY = (int)imageView.matrixValues[5];
        int minX;
        int maxX;
        // A wider image may travel from viewWidth minus imageWidth up to 0, e.g. view 500 and
        // image 800 give -300..0; otherwise min and max both equal the start, so the fling cannot
        // move it on that axis.
        if (imageView.getImageWidth() > imageView.viewWidth)
        {
            minX = imageView.viewWidth - (int)imageView.getImageWidth();
            maxX = 0;
        } else
        {
            maxX = startX;
            minX = startX;
        }
        int minY;
        int maxY;
        if (imageView.getImageHeight() > imageView.viewHeight)
        {
            minY = imageView.viewHeight - (int)imageView.getImageHeight();
            maxY = 0;
        } else
        {
            maxY = startY;
            minY = startY;
        }
        scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
        lastX = startX;
        lastY = startY;
    }

    public void cancelFling()
    {
        // A null scroller means run() already saw the fling finish, so there is nothing to stop.
        if (scroller != null)
        {
            view.setState(ImageState.NONE);
            scroller.forceFinished(true);
        }
    }

    public void run()
    {
        if (view.transformListener != null)
            view.transformListener.onTransformChanged();
        // Once the scroller has finished, clearing it ends the loop because nothing is reposted.
        if (scroller.isFinished())
            scroller = null;
        else
        if (scroller.computeScrollOffset())
        {
            int currX = scroller.getCurrX();
            int currY = scroller.getCurrY();
            // The scroller reports absolute positions, so the step since the previous frame is
            // what postTranslate needs.
            int deltaX = currX - lastX;
            int deltaY = currY - lastY;
            lastX = currX;
            lastY = currY;
            view.matrix.postTranslate(deltaX, deltaY);
            view.fixTranslation();
            view.setImageMatrix(view.matrix);
            // Reposting keeps the fling advancing frame by frame until the scroller stops.
            view.postOnAnimationCompat(this);
        }
    }
}
