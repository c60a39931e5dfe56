/*
 * Caches one measured header view holder per header id, created and bound through the adapter the
 * first time that id is needed. getItemOffsets reserves header-height space above the first row of
 * each group. onDrawOver draws group headers into that space. It also draws the header of the
 * topmost visible child, held at the top edge and pushed up by the next group's header.
 */
package com.lantazo.widgets;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * Draws each group's header above the group's first row, leaving room for it, and keeps the
 * current group's header pinned to the top of the list until the next header pushes it away.
 */
public class StickyHeaderItemDecorator extends RecyclerView.ItemDecoration {
    private final StickyHeaderAdapter adapter;
    private final Map<Long, RecyclerView.ViewHolder> headers = new HashMap<Long, RecyclerView.ViewHolder>();

    public StickyHeaderItemDecorator(StickyHeaderAdapter adapter) {
        this.adapter = adapter;
    }

    private boolean hasHeader(int position) {
        long id = adapter.getHeaderId(position);
        // Example: ids [0, 0, 1, 1, -1] give headers at positions 0 and 2; position 4 has a
        // negative id and gets none.
        return id >= 0 && (position == 0 || adapter.getHeaderId(position - 1) != id);
    }

    private View getHeader(RecyclerView parent, int position) {
        long id = adapter.getHeaderId(position);
        // Keyed by id, so a header is bound once with the first position that asks for it and
        // keeps that binding while the decorator lives.
        RecyclerView.ViewHolder holder = headers.get(id);
        if (holder == null) {
            holder = adapter.onCreateHeaderViewHolder(parent);
            adapter.onBindHeaderViewHolder(holder, position);
            View header = holder.itemView;
            // Width is exact and height unspecified, so the header gets the list's width and its
            // own natural height.
            int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);
            ViewGroup.LayoutParams params = header.getLayoutParams();
            // The parent's padding is subtracted; a header without layout params is measured as
            // match_parent wide and wrap_content high.
            int childWidth = ViewGroup.getChildMeasureSpec(widthSpec, parent.getPaddingLeft() + parent.getPaddingRight(), params == null ? ViewGroup.LayoutParams.MATCH_PARENT : params.width);
            int childHeight = ViewGroup.getChildMeasureSpec(heightSpec, parent.getPaddingTop() + parent.getPaddingBottom(), params == null ? ViewGroup.LayoutParams.WRAP_CONTENT : params.height);
            header.measure(childWidth, childHeight);
            // Laid out at the origin because getHeight is 0 until layout; onDrawOver places the
            // header by translating the canvas.
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
            headers.put(id, holder);
        }
        return holder.itemView;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && hasHeader(position)) {
            // The top offset opens a gap the size of the header above the group's first row, where
            // onDrawOver draws it.
            outRect.set(0, getHeader(parent, position).getHeight(), 0, 0);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // Rows with no position or a negative id are skipped; beyond the first visible child,
            // only group starts draw a header.
            if (position == RecyclerView.NO_POSITION || adapter.getHeaderId(position) < 0 || (i > 0 && !hasHeader(position))) {
                continue;
            }
            View header = getHeader(parent, position);
            // Places the header directly above its row, in the gap getItemOffsets reserved.
            int top = (int) child.getY() - header.getHeight();
            // Example: for the top child, y=-30 and header height 40 give top=-70, which is then
            // raised to 0 and so pinned.
            if (i == 0) {
                // pinned at the top, pushed up by the next group's header
                top = Math.max(0, top);
                for (int j = 1; j < count; j++) {
                    View next = parent.getChildAt(j);
                    int nextPosition = parent.getChildAdapterPosition(next);
                    // Finds the first later child that starts a different group.
                    if (nextPosition != RecyclerView.NO_POSITION && hasHeader(nextPosition) && adapter.getHeaderId(nextPosition) != adapter.getHeaderId(position)) {
                        int nextHeaderTop = (int) next.getY() - getHeader(parent, nextPosition).getHeight();
                        // Example: header height 40 and next child y=60 give nextHeaderTop=20, so
                        // top=min(0, 20-40)=-20 and the pinned header slides up as the next one
                        // arrives.
                        top = Math.min(top, nextHeaderTop - header.getHeight());
                        break;
                    }
                }
            }
            canvas.save();
            // Shifts right by the left padding; the vertical position is top alone, without the
            // top padding.
            canvas.translate(parent.getPaddingLeft(), top);
            header.draw(canvas);
            canvas.restore();
        }
    }
}
