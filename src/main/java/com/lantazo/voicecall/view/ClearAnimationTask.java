/*
 * Clears the slider image's animation; ViewSlider.clearAnimationOnUi posts it to the UI thread.
 */
package com.lantazo.voicecall.view;

class ClearAnimationTask implements Runnable {
	final ViewSlider owner;

	ClearAnimationTask(ViewSlider owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.imageView.clearAnimation();
	}
}
