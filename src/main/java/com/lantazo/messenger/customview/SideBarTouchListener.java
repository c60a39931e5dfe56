/*
 * Handles touches on the side index of a StictyListWithSideBar. A press shows the selected-index
 * label and passes the touched Y to onSideIndexTouch, each move passes the new Y, and release or
 * cancel hides the label.
 */
package com.lantazo.messenger.customview;

import android.view.MotionEvent;
import android.view.View;

import com.lantazo.util.Logger;

class SideBarTouchListener implements android.view.View.OnTouchListener
{
	final StictyListWithSideBar sideBar;

	SideBarTouchListener(StictyListWithSideBar listWithSideBar)
	{
		sideBar = listWithSideBar;
	}

	public boolean onTouch(View view, MotionEvent event)
	{
		Logger.debug("StictyListWithSideBar", "inOnTouch ");
		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				// Clearing selectedIndex on press means the first onSideIndexTouch of each gesture
				// starts with no selection.
				sideBar.selectedIndex = -1;
				sideBar.setStickySelectedIndexTVVisibility(true);
				sideBar.onSideIndexTouch(event.getY());
				break;
				
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_CANCEL:
				sideBar.selectedIndex = -1;
				sideBar.setStickySelectedIndexTVVisibility(false);
				break;
				
			case MotionEvent.ACTION_MOVE:
				sideBar.onSideIndexTouch(event.getY());
				break;
		}
		// Returning false leaves the event for the view's own handling as well.
		return false;
	}
}
