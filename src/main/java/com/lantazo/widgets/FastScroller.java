/*
 * A vertical fast-scroll track: touches along its height move a bubble view and a handle label,
 * scroll an attached RecyclerView to the item at the same proportion, and report start, drag and
 * stop to an optional callback. The height stored by onSizeChanged is the shared denominator for
 * both the bubble position and the target item. setRecyclerView registers one reusable scroll
 * listener. On release a delayed hide runnable is posted, and the running shrink animation is kept
 * in hideAnimator so the next touch can cancel it.
 */
package com.lantazo.widgets;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantazo.ringlite.R;

public class FastScroller extends LinearLayout {

    /**
     * Bubble moved along the track by moveBubble; its Y also decides the top and bottom snapping
     * in setRecyclerViewPosition.
     */
    private View bubble;
    /**
     * Label kept just above the bubble's vertical centre; shows a section letter or nothing.
     */
    TextView handle;
    private FastScrollerCallBack callBack;
    /**
     * Track height from the latest onSizeChanged; it stays 0 until the first layout pass.
     */
    int height;
    /**
     * Smallest Y the handle may take, read once in init from a dimension resource.
     */
    private int trackPadding = 0;
    /**
     * Most recent shrink animation; onTouchEvent cancels it so a new touch stops a hide already in
     * progress.
     */
    AnimatorSet hideAnimator = null;

    /**
     * Single instances, so the same reference given to addOnScrollListener can later be passed to
     * removeOnScrollListener.
     */
    private final FastScrollerScrollListener scrollListener = new FastScrollerScrollListener(this);
    private final FastScrollerHideRunnable hideRunnable = new FastScrollerHideRunnable(this);

    RecyclerView recyclerView;

    /**
     * False while a finger is down on the track and true again on release or cancel.
     */
    boolean visible = true;
    /**
     * Reset on ACTION_DOWN and set on the first ACTION_MOVE, so onFastScrollDragStart fires at
     * most once per gesture.
     */
    private boolean dragging = false;

    public FastScroller(Context context) {
        super(context);
        init(context);
    }

    public FastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FastScroller(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The inflated layout must contain the bubble and handle ids. Turning off child clipping lets
     * the scaled or repositioned children draw past their own bounds.
     */
    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setClipChildren(false);
        LayoutInflater.from(context).inflate(R.layout.fastscroller, this);
        bubble = findViewById(R.id.fastscroller_bubble);
        handle = (TextView) findViewById(R.id.fastscroller_handle);
        trackPadding = getResources().getDimensionPixelSize(R.dimen.fastscroller_track_padding);
    }

    /**
     * The pivot sits at the handle's bottom-right corner, so it grows out of that corner while
     * fading in over 100 ms.
     */
    private void showHandle() {
        AnimatorSet animatorSet = new AnimatorSet();
        handle.setPivotX(handle.getWidth());
        handle.setPivotY(handle.getHeight());
        handle.setVisibility(VISIBLE);
        ObjectAnimator growerX = ObjectAnimator.ofFloat(handle, "scaleX", 0f, 1f).setDuration(100);
        ObjectAnimator growerY = ObjectAnimator.ofFloat(handle, "scaleY", 0f, 1f).setDuration(100);
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(handle, "alpha", 0f, 1f).setDuration(100);
        animatorSet.playTogether(growerX, growerY, alphaAnim);
        animatorSet.start();
    }

    /**
     * Reverses showHandle around the same pivot. The animator is stored, and a
     * FastScrollerHideListener built from this view is attached to it.
     */
    final void hideHandle() {
        hideAnimator = new AnimatorSet();
        handle.setPivotX(handle.getWidth());
        handle.setPivotY(handle.getHeight());
        ObjectAnimator shrinkerX = ObjectAnimator.ofFloat(handle, "scaleX", 1f, 0f).setDuration(100);
        ObjectAnimator shrinkerY = ObjectAnimator.ofFloat(handle, "scaleY", 1f, 0f).setDuration(100);
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(handle, "alpha", 1f, 0f).setDuration(100);
        hideAnimator.playTogether(shrinkerX, shrinkerY, alphaAnim);
        hideAnimator.addListener(new FastScrollerHideListener(this));
        hideAnimator.start();
    }

    @Override
    protected void onSizeChanged(int w, int h, int ow, int oh) {
        super.onSizeChanged(w, h, ow, oh);
        this.height = h;
    }

    /**
     * Maps a touch Y to a bubble position over the travel range (height minus bubble height), then
     * puts the handle's bottom at the bubble's centre. Example: height 1000, bubble 100, y 500
     * gives 0.5 × 900 = 450. With a 60 px handle, that gives 450 + 50 − 60 = 440, clamped to
     * [trackPadding, 940].
     */
    final void moveBubble(float y, boolean isBubbleCenterAligned) {
        float proportion = y / (float) this.height;
        int bubbleHeight = bubble.getHeight();
        int bubblePos = vclamp(0, this.height - bubbleHeight, (int) (proportion * (float) (this.height - bubbleHeight)));

        bubble.setY((float) bubblePos);

        int handleHeight = handle.getHeight();
        int handlePos = vclamp(trackPadding, this.height - handleHeight, bubblePos + bubbleHeight / 2 - handleHeight);
        handle.setY((float) handlePos);
    }

    /**
     * Applies min first and max second, so when min exceeds max the result is max.
     */
    private int vclamp(int min, int max, int value) {
        return Math.min(Math.max(min, value), max);
    }

    /**
     * Only one-character section text is shown; longer or empty text blanks the handle.
     */
    private void setHandleText(String text) {
        if (text.length() == 1)
            handle.setText(text);
        else
            handle.setText("");

    }

    /**
     * Detaches the shared listener from any previous list before attaching it to the new one, so
     * only one list drives this scroller.
     */
    public void setRecyclerView(RecyclerView recyclerView) {
        if (this.recyclerView != null) {
            this.recyclerView.removeOnScrollListener(scrollListener);
            this.recyclerView = null;
        }
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(scrollListener);
    }

    public void setCallBack(FastScrollerCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        // Scrolling by touch needs a layout manager and an adapter whose getItemCount() is nonzero; otherwise
        // the bubble is parked at the top.
        if (recyclerView != null && recyclerView.getLayoutManager() != null && recyclerView.getAdapter() != null && recyclerView.getAdapter().getItemCount() != 0) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    // DOWN and MOVE share the positioning code below and differ only in which
                    // callback fires.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        dragging = false;
                        if (callBack != null) {
                            callBack.onFastScrollStart();
                        }
                    } else if (callBack != null && !dragging) {
                        callBack.onFastScrollDragStart();
                        dragging = true;
                    }
                    float y = event.getY();
                    moveBubble(y, true);

                    // Cancels both the running shrink and any pending delayed hide, so the handle
                    // stays up while the finger is down.
                    if (hideAnimator != null)
                        hideAnimator.cancel();

                    getHandler().removeCallbacks(hideRunnable);
                    // The show animation runs only from GONE; a handle whose shrink was just
                    // cancelled keeps its current scale and alpha.
                    if (handle.getVisibility() == View.GONE)
                        showHandle();
                    visible = false;

                    setRecyclerViewPosition(y);
                    handled = true;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    dragging = false;
                    if (callBack != null) {
                        callBack.onFastScrollStop();
                    }
                    // The handle hides 100 ms after release unless another touch cancels it first.
                    getHandler().postDelayed(hideRunnable, 100);
                    visible = true;
                    handled = true;
                    break;
                default:
                    handled = super.onTouchEvent(event);
                    break;
            }
        } else {
            moveBubble(0f, true);
            handled = super.onTouchEvent(event);
        }

        return handled;
    }

    /**
     * Uses the stored track height and the item count; a layout manager and adapter are needed, as
     * onTouchEvent checks.
     */
    private void setRecyclerViewPosition(float y) {
        if (recyclerView != null) {
            int itemCount = recyclerView.getAdapter().getItemCount();
            float proportion;
            // Snaps to the ends: a bubble at the top means the first item, and a bubble within 5
            // px of the bottom means the last. Otherwise the raw touch proportion is used.
            if (bubble.getY() == 0)
                proportion = 0f;
            else if (bubble.getY() + bubble.getHeight() >= this.height - 5)
                proportion = 1f;
            else
                proportion = y / (float) this.height;
            // Example: 50 items, height 1000, y 500 gives item 25. A proportion of 1 gives 50,
            // which is clamped to 49.
            int targetPos = vclamp(0, itemCount - 1, (int) (proportion * (float) itemCount));
            // With a LinearLayoutManager, offset 0 puts the target item at the top; other managers
            // only scroll it into view.
            if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(targetPos, 0);
            } else {
                recyclerView.getLayoutManager().scrollToPosition(targetPos);
            }

            // Section text is shown only when the adapter implements FastScrollerAdapter.
            if (recyclerView.getAdapter() instanceof FastScrollerAdapter) {
                FastScrollerAdapter adapter = (FastScrollerAdapter) recyclerView.getAdapter();
                setHandleText(adapter.getSectionText(targetPos));
            }
        }
    }
}
