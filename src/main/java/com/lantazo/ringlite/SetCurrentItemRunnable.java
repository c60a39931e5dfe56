package com.lantazo.ringlite;

/**
 * When run, moves the pager to the position given at construction.
 */
class SetCurrentItemRunnable implements Runnable {

	final ProfileActivity activity;
	final int position;

	SetCurrentItemRunnable(ProfileActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	@Override
	public void run() {
		activity.viewPager.setCurrentItem(position);
	}
}
