/*
 * Switches the pager to page index 2, the third page when counting from zero.
 */
package com.lantazo.ringlite;

class SelectTab2Runnable implements Runnable {

	final ProfileActivity activity;

	SelectTab2Runnable(ProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {

		activity.viewPager.setCurrentItem(2);
	}
}
