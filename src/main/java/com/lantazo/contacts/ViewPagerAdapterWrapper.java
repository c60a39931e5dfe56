/*
 * Wraps another RecyclerView adapter for a RecyclerViewPager and forwards to it the creation,
 * binding, counts, view types, ids and observers. After each bind it stretches the item to fill
 * the pager's width minus padding when the layout scrolls horizontally, or its height minus
 * padding otherwise. This makes each item take up one page.
 */
package com.lantazo.contacts;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.lantazo.widgets.RecyclerViewPager;

public class ViewPagerAdapterWrapper<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    public RecyclerView.Adapter<VH> wrappedAdapter;
    private final RecyclerViewPager pager;

    public ViewPagerAdapterWrapper(RecyclerViewPager pager, RecyclerView.Adapter<VH> wrappedAdapter) {
        super();
        this.wrappedAdapter = wrappedAdapter;
        this.pager = pager;
        // Runs in the constructor before any observer is registered, because RecyclerView.Adapter
        // rejects this change once observers exist.
        setHasStableIds(wrappedAdapter.hasStableIds());
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return wrappedAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.registerAdapterDataObserver(observer);
        // The observer is registered on the wrapped adapter too, so its notify calls reach the
        // RecyclerView directly.
        wrappedAdapter.registerAdapterDataObserver(observer);
    }

    @Override
    public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.unregisterAdapterDataObserver(observer);
        wrappedAdapter.unregisterAdapterDataObserver(observer);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        wrappedAdapter.onBindViewHolder(holder, position);
        View itemView = holder.itemView;
        ViewGroup.LayoutParams lp;

        // Fix layout params
        if (itemView.getLayoutParams() == null) {
            // A row that has no params starts at match-parent both ways. One dimension is then
            // replaced by the pager's size below.
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            lp = itemView.getLayoutParams();
        }

        // Fix item extent
        if (pager.getLayoutManager().canScrollHorizontally()) {
            // For example, a pager measured at 1080 wide with 40 padding on each side gives items
            // 1000 wide. Before the pager is measured, its measured width is 0.
            lp.width = pager.getMeasuredWidth() - pager.getPaddingLeft() - pager.getPaddingRight();
        } else {
            lp.height = pager.getMeasuredHeight() - pager.getPaddingTop() - pager.getPaddingBottom();
        }

        itemView.setLayoutParams(lp);
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        super.setHasStableIds(hasStableIds);
        // Keeps the wrapped adapter's stable-id flag in step with this one.
        wrappedAdapter.setHasStableIds(hasStableIds);
    }

    @Override
    public int getItemCount() {
        return wrappedAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return wrappedAdapter.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        return wrappedAdapter.getItemId(position);
    }
}
