/*
 * Moves and resizes a profile image in a CoordinatorLayout as a Toolbar it depends on changes. On
 * each change, captureInitialMetrics first records any reference points still unset, taken from
 * the toolbar image view, the dependency and the child. updateAvatarPosition then turns the
 * dependency's Y into a factor and derives base coordinates that shrink linearly as the factor
 * grows. It scales those by a fraction chosen from the status bar height and
 * ProfileActivity.screenHeight, and finally sizes the child as a square. The reference fields are
 * shared state kept across calls.
 */
package com.lantazo.customviews;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;

import com.lantazo.ringlite.ProfileActivity;
import com.lantazo.ringlite.R;
import com.lantazo.util.Logger;
import com.lantazo.widgets.ProfileImageView;

public class AvatarImageBehavior extends CoordinatorLayout.Behavior<View> {
    private final Context context;
    private float spacingNormal;
    private float imageFinalWidth;

    /**
     * Reference points set by captureInitialMetrics; a value of zero means not yet captured.
     */
    private int finalWidthPx;
    private int initialCenterX;
    private float toolbarCenterY;
    private int anchorX;
    private int startHeight;
    private int startY;
    private int anchorY;
    private View toolbarImageView;

    /**
     * The cast requires the child to be a ProfileImageView.
     */
    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return checkDependency(parent, (ProfileImageView) child, dependency);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        return updateAvatarPosition(parent, (ProfileImageView) child, dependency);
    }

    public AvatarImageBehavior(Context context, AttributeSet attrs) {
        this.context = context;
        initDimensions();
        spacingNormal = this.context.getResources().getDimension(R.dimen.spacing_normal);
    }

    private void initDimensions() {
        loadFinalWidth();
    }

    private void loadFinalWidth() {
        imageFinalWidth = context.getResources().getDimension(R.dimen.image_final_width_e);
    }

    /**
     * Must run before updateAvatarPosition, which reads toolbarImageView. Only a Toolbar is a
     * dependency, so other views in the layout don't move the avatar.
     */
    public boolean checkDependency(CoordinatorLayout parent, ProfileImageView child, View dependency) {
        toolbarImageView=parent.findViewById(R.id.toolbarProImg);
        return dependency instanceof Toolbar;
    }

    public boolean updateAvatarPosition(CoordinatorLayout parent, ProfileImageView child, View dependency) {
        captureInitialMetrics(child, dependency,toolbarImageView);
        int statusBar;
        // The divisor is twice the status bar height in pixels; a 24 px bar gives 48.
        statusBar = getStatusBarHeight() * 3 - getStatusBarHeight();
        // Example: with a divisor of 48 and a dependency Y of 24, the factor is 0.5, so each base
        // coordinate below is half its start sum plus half the child's height or width.
        float factor = dependency.getY() / statusBar;
        float ycord = ((startY + anchorY) * (1 - factor)) + (child.getHeight() / 2);
        float xcord = ((initialCenterX + anchorX) * (1 - factor)) + (child.getWidth() / 2);
        float oos = (startHeight + finalWidthPx) * (1 + factor);
        // position offsets are tuned per status bar height and screen height
        if (getStatusBarHeight() == 50) {
            // Each branch places the child at startY minus ycord and initialCenterX minus xcord,
            // then scales that difference. Subtracting 0.20 of it keeps 80%, so a 100 px
            // difference becomes 80.
            ycord = (float) (startY - ycord - (((startY - ycord)) * 0.20));
            xcord = (float) (initialCenterX - xcord - ((initialCenterX - xcord)) * 0.20);
            child.setY(ycord);
            child.setX(xcord);
        } else if (getStatusBarHeight() < 50) {
            if (getStatusBarHeight() >= 48) {
                child.setY((float) (startY - ycord - (((startY - ycord)) * 0.15)));
                child.setX((float) (initialCenterX - xcord - (((initialCenterX - xcord)) * 0.15)));
            } else if (ProfileActivity.screenHeight == 960) {
                child.setY((float) (startY - ycord - (((startY - ycord)) * 0.15)));
                child.setX((float) (initialCenterX - xcord - (((initialCenterX - xcord)) * 0.20)));
            } else if (ProfileActivity.screenHeight > 960) {
                ycord = (float) (startY - ycord - (((startY - ycord)) * 0.60));
                xcord = (float) (initialCenterX - xcord - (((initialCenterX - xcord)) * 0.40));
                child.setY(ycord);
                child.setX(xcord);
            } else if (ProfileActivity.screenHeight < 960) {
                // Under 820 the differences are enlarged rather than shrunk, to 130% for Y and
                // 145% for X; from 820 to 959 they are used as is.
                if (ProfileActivity.screenHeight < 820) {
                    ycord = (float) (startY - ycord + (((startY - ycord)) * 0.30));
                    xcord = (float) (initialCenterX - xcord + (((initialCenterX - xcord)) * 0.45));
                    child.setY(ycord);
                    child.setX(xcord);
                } else {
                    ycord = startY - ycord;
                    xcord = initialCenterX - xcord;
                    child.setY(ycord);
                    child.setX(xcord);
                }

            }

        } else if (getStatusBarHeight() > 50) {
            // Above 50 px, a bar of 100 px or more keeps 80% of Y and 90% of X; otherwise 60% of Y
            // and all of X.
            if (getStatusBarHeight() >= 100) {
                ycord = (float) (startY - ycord - (((startY - ycord)) * 0.20));
                xcord = (float) (initialCenterX - xcord - (((initialCenterX - xcord)) * 0.10));
                child.setY(ycord);
                child.setX(xcord);
            } else {
                ycord = (float) (startY - ycord - (((startY - ycord)) * 0.4));
                xcord = initialCenterX - xcord;
                child.setY(ycord);
                child.setX(xcord);
            }
        }
        Logger.debug("height & width are", "" + ProfileActivity.screenHeight + ":" + ProfileActivity.screenWidth);
        // The side length is the factor times 1.4 times imageFinalWidth. A factor of 0.5 gives 0.7
        // of that width, and a factor of 0 gives a zero-size image.
        double dimen = (factor + (factor * 0.4)) * imageFinalWidth;
        int dimenInt = (int) dimen;
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) child.getLayoutParams();
        layoutParams.width = dimenInt;
        layoutParams.height = dimenInt;
        child.setLayoutParams(layoutParams);
        return true;
    }

    /**
     * A metric is captured on the first call that finds it zero, so a metric whose real value is
     * zero is read again on later calls. startY and initialCenterX are the centre of the toolbar
     * image view.
     */
    private void captureInitialMetrics(ProfileImageView child, View dependency,View toolbar) {
        if (startY == 0) {
            startY = (int) toolbar.getY()+toolbar.getHeight()/2;
        }

        if (anchorY == 0) {
            anchorY = (int) (dependency.getY() + dependency.getHeight() / 2);
        }

        if (startHeight == 0) {
            startHeight = child.getHeight();

        }

        if (finalWidthPx == 0) {
            finalWidthPx = (int) context.getResources().getDimension(R.dimen.image_final_width_e);
        }

        if (initialCenterX == 0) {
            initialCenterX = (int) toolbar.getX()+toolbar.getWidth()/2;
        }

        if (anchorX == 0) {
            anchorX = (int) (child.getX() + child.getWidth() * 2);
        }

        if (toolbarCenterY == 0) {
            toolbarCenterY = dependency.getY() - dependency.getHeight() / 2;
        }
    }

    /**
     * Reads the platform's status_bar_height dimension in pixels, or 0 when the identifier lookup
     * finds nothing. updateAvatarPosition repeats this lookup several times per update.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = context.getResources()
                .getIdentifier("status_bar_height", "dimen", "android");

        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
}
