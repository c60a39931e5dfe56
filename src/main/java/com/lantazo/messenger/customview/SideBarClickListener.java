/*
 * Click listener tied to a StictyListWithSideBar, whose onClick changes neither the list nor the
 * clicked view.
 */
package com.lantazo.messenger.customview;

import android.view.View;

class SideBarClickListener implements android.view.View.OnClickListener{
	final StictyListWithSideBar sideBar;
	SideBarClickListener(StictyListWithSideBar listWithSideBar){
		sideBar = listWithSideBar;
	}
	public void onClick(View view){
	}
}
