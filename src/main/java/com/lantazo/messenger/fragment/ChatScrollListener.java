/*
 * Tracks the chat list's scroll position for the fragment on every scroll event. It records the
 * first and last visible positions and the top offset of the first row, and decides whether
 * pull-to-refresh is enabled. Near adapter position 0, it hides the unread label and calls
 * onReachedTop. The fragment's onScrolled hook always runs last.
 */
package com.lantazo.messenger.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

class ChatScrollListener extends RecyclerView.OnScrollListener {
  final ChatParentFragment parentFragment;
  
  ChatScrollListener(ChatParentFragment parentFragment) {
    this.parentFragment = parentFragment;
  }




  @Override
  public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
    super.onScrollStateChanged(recyclerView, newState);


  }

  @Override
  public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
    super.onScrolled(recyclerView, dx, dy);

    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
    parentFragment.firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
    parentFragment.lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
    View firstVisibleView = layoutManager.findViewByPosition(parentFragment.firstVisiblePosition);
    // Zero when the first visible position has no attached view, as with -1 for an empty list.
    parentFragment.scrollY = firstVisibleView == null ? 0 : firstVisibleView.getTop();
    
    int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
    if (lastVisibleItem == parentFragment.recyclerView.getAdapter().getItemCount() - 1) {

      if (layoutManager.getChildCount() > 0) {

        View child = layoutManager.getChildAt(layoutManager.getChildCount() - 1);
        if (child.getTop() > 0) {
        	parentFragment.swipeRefreshLayout.setEnabled(true);
        } else {
        	parentFragment.swipeRefreshLayout.setEnabled(false);
        }
      } else {
      	parentFragment.swipeRefreshLayout.setEnabled(true);
      }
    } else {
    	parentFragment.swipeRefreshLayout.setEnabled(false);
    }
    // This call sets the final state for each event: refresh is enabled exactly when the last
    // adapter position is visible, and the reverse layout draws that item at the top.
    parentFragment.swipeRefreshLayout.setEnabled(lastVisibleItem == parentFragment.recyclerView.getAdapter().getItemCount() - 1);

    // Covers positions 0 and 1, and also -1, which is returned when nothing is visible.
    if (parentFragment.firstVisiblePosition <= 1) {
      if (parentFragment.unreadText != null && parentFragment.unreadText.getVisibility() == View.VISIBLE) {
      	parentFragment.unreadText.setVisibility(View.GONE);
      }

      parentFragment.onReachedTop();
    }
    
    parentFragment.onScrolled();

  }
}
