/*
 * Wraps every adapter in a ViewPagerAdapterWrapper, keeps one snap helper attached, and tracks the
 * current page. When scrolling goes idle, the view the snap helper picks gives the position;
 * scrollToPosition sets it directly. setCurrentPosition notifies listeners only when the position
 * really changes.
 */
package com.lantazo.widgets;

import android.content.Context;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.util.AttributeSet;
import android.view.View;

import com.lantazo.contacts.ViewPagerAdapterWrapper;

import java.util.ArrayList;

/**
 * RecyclerView that shows one page per item: each item is sized to the pager, scrolling settles
 * on a page, and listeners hear when the current page changes. With single page fling a fling
 * moves one page at most.
 */
public class RecyclerViewPager extends RecyclerView {
    private final ArrayList<PageScrollListener> pageListeners = new ArrayList<PageScrollListener>();
    private SnapHelper snapHelper;
    private int currentPosition = NO_POSITION;

    public RecyclerViewPager(Context context) {
        this(context, null);
    }

    public RecyclerViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Attaches the default LinearSnapHelper so scrolling settles on a page from the start.
        setSinglePageFling(false);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void setAdapter(Adapter adapter) {
        // null is passed through unwrapped so the adapter can be cleared.
        super.setAdapter(adapter == null ? null : new ViewPagerAdapterWrapper(this, adapter));
    }

    public void setSinglePageFling(boolean singlePageFling) {
        if (snapHelper != null) {
            // The old helper detaches before the new one attaches, since a RecyclerView holds a
            // single fling listener.
            snapHelper.attachToRecyclerView(null);
        }
        // PagerSnapHelper stops after one page per fling, while LinearSnapHelper can carry a fling
        // over several pages.
        snapHelper = singlePageFling ? new PagerSnapHelper() : new LinearSnapHelper();
        snapHelper.attachToRecyclerView(this);
    }

    public void addOnPageChangedListener(PageScrollListener listener) {
        pageListeners.add(listener);
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    @Override
    public void scrollToPosition(int position) {
        super.scrollToPosition(position);
        // Sets the page directly rather than waiting for onScrollStateChanged.
        setCurrentPosition(position);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Only the idle state is used, since during a drag or a settle the page is still moving.
        if (state == SCROLL_STATE_IDLE && getLayoutManager() != null) {
            // The snap helper reports the child closest to its snap point, and that child is the
            // current page.
            View page = snapHelper.findSnapView(getLayoutManager());
            if (page != null) {
                setCurrentPosition(getChildAdapterPosition(page));
            }
        }
    }

    private void setCurrentPosition(int position) {
        // Skips NO_POSITION and repeats, so each change is reported once; the first page reported
        // from the start gives (NO_POSITION, 0).
        if (position == NO_POSITION || position == currentPosition) {
            return;
        }
        int oldPosition = currentPosition;
        currentPosition = position;
        // Iterates over a copy so a listener can add listeners during the callback without
        // breaking the loop.
        for (PageScrollListener each : new ArrayList<PageScrollListener>(pageListeners)) {
            each.onPageChanged(oldPosition, position);
        }
    }
}
