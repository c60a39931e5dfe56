/*
 * Keeps the sticky section heading of a StictyListWithSideBar in step with list scrolling. On each
 * scroll it turns the first visible row into a data position by subtracting the header views. It
 * hides the heading while sticky mode is off or a list header is on screen. Otherwise it updates
 * currentPosition and the heading text and icon from the parallel headerPositions and sectionTexts
 * lists.
 */
package com.lantazo.messenger.customview;

import android.widget.AbsListView;

class SideBarScrollListener implements android.widget.AbsListView.OnScrollListener {
	final StictyListWithSideBar sideBar;

	SideBarScrollListener(StictyListWithSideBar listWithSideBar)
	{
		sideBar = listWithSideBar;
	}

	public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount){
		// Header views take the first adapter positions, so subtracting their count maps rows onto
		// headerPositions indexes; e.g. with 1 header, visible row 5 is position 4.
		int m = sideBar.listView.getHeaderViewsCount();
		if(!sideBar.stickyEnabled||(m > 0 && firstVisibleItem < m)){
			sideBar.headingLayout.setVisibility(android.view.View.GONE);
			return;
		}else{
			
			if(sideBar.headingLayout.getVisibility() == android.view.View.GONE){
				sideBar.headingLayout.setVisibility(android.view.View.VISIBLE);
			}
		}
		
		// When the top row is itself a section start, that section becomes current.
		if(sideBar.headerPositions.contains(firstVisibleItem-m)){
			sideBar.currentPosition = firstVisibleItem-m;

			// The heading icon shows only for sections titled exactly "Favorites" or "Top".
			if (sideBar.sectionTexts.get(sideBar.headerPositions.indexOf(sideBar.currentPosition)).equals("Favorites"))
			{
				sideBar.headingImg.setVisibility(android.view.View.VISIBLE);
			}
			else if (sideBar.sectionTexts.get(sideBar.headerPositions.indexOf(sideBar.currentPosition)).equals("Top"))
			{
				sideBar.headingImg.setVisibility(android.view.View.VISIBLE);
			}
			else
			{
				sideBar.headingImg.setVisibility(android.view.View.GONE);
			}
			
			sideBar.headingTV.setText((CharSequence)sideBar.sectionTexts.get(sideBar.headerPositions.indexOf(sideBar.currentPosition)));
		}else{
			// Scrolling back above the current section start steps to the previous entry of
			// headerPositions; when the current one is first or absent, x is negative and the
			// heading stays as it is.
			if(firstVisibleItem-m < sideBar.currentPosition ){
				int x = sideBar.headerPositions.indexOf(sideBar.currentPosition)-1;
				if(x>=0){
					sideBar.currentPosition = sideBar.headerPositions.get(x);
					if (sideBar.sectionTexts.get(sideBar.headerPositions.indexOf(sideBar.currentPosition)).equals("Favorites"))
					{
						sideBar.headingImg.setVisibility(android.view.View.VISIBLE);
					}
					else if (sideBar.sectionTexts.get(sideBar.headerPositions.indexOf(sideBar.currentPosition)).equals("Top"))
					{
						sideBar.headingImg.setVisibility(android.view.View.VISIBLE);
					}
					else
					{
						sideBar.headingImg.setVisibility(android.view.View.GONE);
					}
					sideBar.headingTV.setText((CharSequence)sideBar.sectionTexts.get(sideBar.headerPositions.indexOf(sideBar.currentPosition)));
				}
			}
		}
	}
	public void onScrollStateChanged(AbsListView listView, int scrollState){

	}
}
