package com.lantazo.messenger.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.fb;
import android.view.View;

/**
 * On every scroll, copies the visible positions and offset into the fragment and sets whether
 * pull-to-refresh is enabled.
 */
class ChatScrollListener extends fb {
  final ChatParentFragment parentFragment;
  
  ChatScrollListener(ChatParentFragment parentFragment) {
    this.parentFragment = parentFragment;
  }




  @Override
  public void a(RecyclerView recyclerView, int newState) {
    super.a(recyclerView, newState);


  }

  @Override
  public void a(RecyclerView recyclerView, int dx, int dy) {
    super.a(recyclerView, dx, dy);

    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
    parentFragment.firstVisiblePosition = layoutManager.l();
    parentFragment.lastVisiblePosition = layoutManager.m();
    parentFragment.scrollY = layoutManager.E();
    
    int lastVisibleItem = layoutManager.m();
    // Assumes the list has an adapter, since a null adapter throws here.
    if (lastVisibleItem == parentFragment.recyclerView.getAdapter().a() - 1) {

      if (layoutManager.u() > 0) {

        View child = layoutManager.i(layoutManager.u() - 1);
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
    // This last call decides the final state. Refresh is enabled exactly when the last visible
    // item is the adapter's last, whatever the child's top.
    parentFragment.swipeRefreshLayout.setEnabled(lastVisibleItem == parentFragment.recyclerView.getAdapter().a() - 1);

    // Positions 0 and 1 count as the top. onReachedTop is called on every scroll event there, so
    // it must tolerate repeated calls.
    if (parentFragment.firstVisiblePosition <= 1) {
      if (parentFragment.unreadText != null && parentFragment.unreadText.getVisibility() == View.VISIBLE) {
      	parentFragment.unreadText.setVisibility(View.GONE);
      }

      parentFragment.onReachedTop();
    }
    
    parentFragment.onScrolled();

  }
}
