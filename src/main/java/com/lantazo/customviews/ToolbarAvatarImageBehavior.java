/*
 * Moves and resizes a profile image in a CoordinatorLayout as a Toolbar dependency moves. Baseline
 * points are captured on first use. Each change then maps the toolbar's Y to a factor and places
 * and sizes the child by linear interpolation. It runs between the child's start position and size
 * and an anchor near the toolbar's start edge at a final width.
 */
package com.lantazo.customviews;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;

import com.lantazo.ringlite.R;
import com.lantazo.widgets.ProfileImageView;

public class ToolbarAvatarImageBehavior extends CoordinatorLayout.Behavior<View> {
    private final Context context;
    private float spacingNormal;
    private float imageWidth;

    private int finalWidthPx;
    private int centerX;
    private float toolbarCenterY;
    private int anchorX;
    private int startHeight;
    private int startY;
    private int anchorY;

  @Override
  public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return checkDependency(parent, (ProfileImageView)child, dependency);
    }

  @Override
  public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        return updateAvatarPosition(parent, (ProfileImageView)child, dependency);
    }

    public ToolbarAvatarImageBehavior(Context context, AttributeSet attrs) {
        this.context = context;
        initDimensions();
        spacingNormal = this.context.getResources().getDimension(R.dimen.spacing_normal);
    }

    private void initDimensions() {
        loadImageWidth();
    }

    private void loadImageWidth() {
        imageWidth = context.getResources().getDimension(R.dimen.image_width);
    }

    public boolean checkDependency(CoordinatorLayout parent, ProfileImageView child, View dependency) {
        return dependency instanceof Toolbar;
    }

    /**
     * Returns true on every change so CoordinatorLayout treats the child as changed.
     */
    public boolean updateAvatarPosition(CoordinatorLayout parent, ProfileImageView child, View dependency) {
        captureInitialMetrics(child, dependency);

        int statusBar = (int) (toolbarCenterY - getStatusBarHeight());
        // The divisor is the toolbar's captured centre Y minus the status bar height. A factor of
        // 1 keeps the start placement, and 0 gives the anchor placement.
        float factor = dependency.getY() /statusBar;

        float ycord= ((startY - anchorY) * (1 -factor)) + (child.getHeight() / 2);
        float xcord= ((centerX - anchorX) * (1 - factor)) + (child.getWidth() / 2);
        float oos = ((startHeight - finalWidthPx)*(1 - factor));



        // Y becomes startY - (startY - anchorY)(1 - factor) - height/2, so the child's centre
        // slides from startY at factor 1 to anchorY at factor 0. X slides the same way between
        // centerX and anchorX.
        child.setY(startY - ycord);
        child.setX(centerX - xcord);

        float width=imageWidth * factor;
        int dimen =(int) width;

        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) child.getLayoutParams();
        // The side length runs from startHeight at factor 1 to finalWidthPx at 0. With 200 and 80
        // at a factor of 0.5, oos is 60 and the side is 140.
        layoutParams.width = (int) (startHeight-oos);
        layoutParams.height = (int) (startHeight-oos);

        child.setLayoutParams(layoutParams);
        return true;
    }


    private void captureInitialMetrics(ProfileImageView child, View dependency) {
        if (startY == 0) {
            startY = (int) dependency.getY();
        }

        if (anchorY == 0) {
            anchorY = dependency.getHeight() / 2;
        }

        if (startHeight == 0) {
            startHeight = child.getHeight();
        }

        if (finalWidthPx == 0) {
            finalWidthPx = context.getResources().getDimensionPixelOffset(R.dimen.image_final_width);
        }

        if (centerX == 0) {
            centerX = (int) (child.getX() + (child.getWidth() / 2));
        }

        // anchorX is the material content inset plus half the final width, so an image at final
        // size starts at the inset.
        if (anchorX == 0) {
            int working_zone = context.getResources().getDimensionPixelOffset(R.dimen.abc_action_bar_content_inset_material);
            int spacing = finalWidthPx / 2;
            anchorX = working_zone + spacing;
        }

        if (toolbarCenterY == 0) {
            toolbarCenterY = dependency.getY() + dependency.getHeight() / 2;
        }
    }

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
