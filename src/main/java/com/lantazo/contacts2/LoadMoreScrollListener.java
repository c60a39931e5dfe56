package com.lantazo.contacts2;

import android.support.v7.widget.RecyclerView;

import com.lantazo.util.AppUtils;
import com.lantazo.util.Logger;

/**
 * Loads more search results as the list nears its end. It also hides the keyboard once a downward
 * scroll passes 10 pixels.
 */
class LoadMoreScrollListener extends RecyclerView.OnScrollListener
{
    final AddContactFragment owner;

    LoadMoreScrollListener(AddContactFragment fragment)
    {
        super();
        owner = fragment;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy)
    {
        super.onScrolled(recyclerView, dx, dy);
        int count = owner.layoutManager.getItemCount();
        int position = owner.layoutManager.findLastVisibleItemPosition();
        if(owner.searchField != null && dy > 10)
            AppUtils.hideKeyboard(owner.activity, owner.searchField);
        // A count of 20 triggers when position is 17 or more. Any scroll that is not upward,
        // including a zero delta, can schedule another search.
        if(dy >= 0 && position >= count - 3)
        {
            Logger.debug(AddContactFragment.TAG, "Try to load more");
            owner.scheduleSearch();
        }
    }
}
