/*
 * Extends the support LinearLayoutManager so that a RecyclerView without an exact size can wrap
 * its content. When either measure spec is not exact, onMeasure measures children one by one along
 * the layout axis and adds up their sizes until they fill the available space. If the children
 * fall short, the view takes the content size plus padding; otherwise measurement is left to the
 * superclass. The measuredSize array is shared between measurements and seeded with a default
 * size, and setOrientation resets it so the seed matches the new axis.
 */
package com.lantazo.messenger.common;

import android.content.Context;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.MeasureSpec;

public class LinearLayoutManager extends android.support.v7.widget.LinearLayoutManager {
    /**
     * Reused across children and calls; index 0 holds the width and index 1 the height, both
     * including margins and decorations.
     */
    private final int[] measuredSize = new int[2];
    /**
     * Main-axis size assumed for an item before any child has been measured.
     */
    private int defaultSize = 100;
    /**
     * While this is true, children are not measured and each item adds the last cached size.
     */
    private boolean measureDisabled;

    /**
     * Creates a vertical LinearLayoutManager
     *
     * @param context Current context, will be used to access resources.
     */
    public LinearLayoutManager(Context context) {
        super(context);
    }

    /**
     * @param context       Current context, will be used to access resources.
     * @param orientation   Layout orientation. Should be {@link #HORIZONTAL} or {@link
     *                      #VERTICAL}.
     * @param reverseLayout When set to true, layouts from end to start.
     */
    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public static int makeUnspecifiedSpec() {
        // A zero-size UNSPECIFIED spec lets a child take whatever size it wants along that axis.
        return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int widthMode = MeasureSpec.getMode(widthSpec);
        int heightMode = MeasureSpec.getMode(heightSpec);
        int widthSize = MeasureSpec.getSize(widthSpec);
        int heightSize = MeasureSpec.getSize(heightSpec);

        // With both dimensions exact, the size is already fixed, so no child needs measuring.
        boolean skipMeasure = widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY;
        int unspecified = makeUnspecifiedSpec();

        if (skipMeasure) {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
        } else {

            boolean vertical = getOrientation() == VERTICAL;
            cacheDefaultSize(widthSize, heightSize, vertical);
            int totalWidth = 0;
            int totalHeight = 0;

            recycler.clear();

            // Positions at or past the state's item count are not measured; each such position
            // adds the size cached from the previous item.
            final int itemCount = state.getItemCount();
            final int len = getItemCount();
            for (int i = 0; i < len; i++) {
                if (vertical) {
                    if (!measureDisabled) {
                        if (i < itemCount) {
                            measureChild(recycler, i, widthSpec, unspecified, measuredSize);
                        } else {
                            ignoreItem(i);
                        }
                    }

                    // Example: vertical, 500 available, items 120 each. After five items the total
                    // of 600 reaches 500 and the loop stops, so the superclass measures. With
                    // three items, the total of 360 falls short and the height becomes padding
                    // plus 360.
                    totalHeight += measuredSize[1];
                    if (i == 0) {
                        // The width is taken from the first item only, not from the widest.
                        totalWidth = measuredSize[0];
                    }
                    if (totalHeight >= heightSize) {
                        break;
                    }
                } else {

                    if (!measureDisabled) {
                        if (i < itemCount) {
                            measureChild(recycler, i, unspecified, heightSpec, measuredSize);
                        } else {
                            ignoreItem(i);
                        }
                    }

                    totalWidth += measuredSize[0];
                    if (i == 0) {
                        totalHeight = measuredSize[1];
                    }
                    if (totalWidth >= widthSize) {
                        break;
                    }
                }
            }
            // && binds tighter than ||, so this reads as "the content is short along the layout
            // axis".
            if (vertical && totalHeight < heightSize || !vertical && totalWidth < widthSize) {
                // An exact dimension keeps its given size; the other becomes content plus padding.
                setMeasuredDimension(widthMode == MeasureSpec.EXACTLY ? widthSize :
                        getPaddingLeft() + getPaddingRight() + totalWidth, heightMode == MeasureSpec.EXACTLY ? heightSize :
                        getPaddingTop() + getPaddingBottom() + totalHeight);
            } else {
                super.onMeasure(recycler, state, widthSpec, heightSpec);
            }
        }
    }

    private void ignoreItem(int position) {
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // layout with stale adapter positions is skipped
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
    }

    /**
     * Seeds only when both entries are zero. Vertical gives the available width by defaultSize,
     * e.g. 1080 x 100; horizontal does the reverse.
     */
    private void cacheDefaultSize(int widthSize, int heightSize, boolean vertical) {
        if (measuredSize[0] == 0 && measuredSize[1] == 0) {
            if (vertical) {
                measuredSize[0] = widthSize;
                measuredSize[1] = defaultSize;
            } else {
                measuredSize[0] = defaultSize;
                measuredSize[1] = heightSize;
            }
        }
    }

    @Override
    public void setOrientation(int orientation) {
        // The superclass constructor calls setOrientation before this class's field initializers
        // run, so measuredSize can still be null here.
        if (measuredSize == null) {
        } else {
            // Only a real change of orientation clears the cache.
            if (getOrientation() != orientation) {
                measuredSize[0] = 0;
                measuredSize[1] = 0;
            }
        }
        super.setOrientation(orientation);
    }

    private void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec,
                              int heightSpec, int[] measuredDimension) {
        View view = recycler.getViewForPosition(position);
        RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();

        // Child specs subtract padding, margins and decoration insets from the parent spec, and
        // pass along whether the manager scrolls on that axis.
        int childWidthSpec = getChildMeasureSpec(widthSpec,
                getPaddingLeft() + getPaddingRight() + p.leftMargin
                        + p.rightMargin + getRightDecorationWidth(view) + getLeftDecorationWidth(view), p.width, canScrollHorizontally());
        int childHeightSpec = getChildMeasureSpec(heightSpec,
                getPaddingTop() + getPaddingBottom() + p.topMargin + p.bottomMargin
                        + getBottomDecorationHeight(view) + getTopDecorationHeight(view), p.height, canScrollVertically());
        view.measure(childWidthSpec, childHeightSpec);

        // Get decorated measurements
        measuredDimension[0] = getDecoratedMeasuredWidth(view) + p.leftMargin + p.rightMargin;
        measuredDimension[1] = getDecoratedMeasuredHeight(view) + p.topMargin + p.bottomMargin;
        // The measured view goes back to the recycler so layout can reuse it.
        recycler.recycleView(view);
    }
}
