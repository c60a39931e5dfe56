package com.lantazo.widgets;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.lantazo.contacts.ItemBinder;

/**
 * Sticky headers for an ItemBinder: its item id groups the rows, createViewHolder makes a header
 * and bindViewHolder binds it.
 */
public class HeaderDecoration extends StickyHeaderItemDecorator {

    public HeaderDecoration(final ItemBinder<RecyclerView.ViewHolder> binder) {
        super(new StickyHeaderAdapter() {
            @Override
            public long getHeaderId(int position) {
                return binder.getItemId(position);
            }

            @Override
            public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
                return binder.createViewHolder(parent);
            }

            @Override
            public void bindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
                binder.bindViewHolder(holder, position);
            }

            @Override
            public String getHeaderText(int position) {
                return null;
            }
        });
    }
}
