/*
 * Contract for creating and binding one type of view holder and giving an item id for each
 * position.
 */
package com.lantazo.contacts;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public interface ItemBinder<T extends RecyclerView.ViewHolder> {

    T createViewHolder(ViewGroup parent);

    void bindViewHolder(T holder, int position);

    long getItemId(int position);
}
