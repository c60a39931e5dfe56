package com.lantazo.contacts;

import android.support.v7.widget.em;
import android.support.v7.widget.eo;
import android.support.v7.widget.fm;
import android.view.View;
import android.view.ViewGroup;

import com.lantazo.widgets.RecyclerViewPager;

public class ViewPagerAdapterWrapper<VH extends fm> extends em<VH> {
    public em<VH> wrappedAdapter;
    private final RecyclerViewPager pager;

    public ViewPagerAdapterWrapper(RecyclerViewPager pager, em<VH> wrappedAdapter) {
        super();
        this.wrappedAdapter = wrappedAdapter;
        this.pager = pager;
        // Goes through the override below, so both this adapter and the wrapped one get the value.
        a(wrappedAdapter.d());
    }

    @Override
    public VH b(ViewGroup parent, int viewType) {
        return wrappedAdapter.b(parent, viewType);
    }

    /**
     * Observers are registered on both adapters, so notifications raised by either one reach them.
     */
    @Override
    public void a(eo observer) {
        super.a(observer);
        wrappedAdapter.a(observer);
    }

    @Override
    public void b(eo observer) {
        super.b(observer);
        wrappedAdapter.b(observer);
    }

    @Override
    public void a(VH holder, int position) {
        wrappedAdapter.a(holder, position);
        View itemView = holder.a;
        ViewGroup.LayoutParams lp;

        // Fix layout params
        if (itemView.getLayoutParams() == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            lp = itemView.getLayoutParams();
        }

        // Fix item extent
        if (pager.getLayoutManager().d()) {
            lp.width = pager.getMeasuredWidth() - pager.getPaddingLeft() - pager.getPaddingRight();
        } else {
            lp.height = pager.getMeasuredHeight() - pager.getPaddingTop() - pager.getPaddingBottom();
        }

        itemView.setLayoutParams(lp);
    }

    @Override
    public void a(boolean hasStableIds) {
        super.a(hasStableIds);
        wrappedAdapter.a(hasStableIds);
    }

    @Override
    public int a() {
        return wrappedAdapter.a();
    }

    @Override
    public int b(int position) {
        return wrappedAdapter.b(position);
    }

    @Override
    public long a_(int position) {
        return wrappedAdapter.a_(position);
    }
}
