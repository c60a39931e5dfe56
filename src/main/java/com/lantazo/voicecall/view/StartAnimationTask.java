/*
 * Starts the slider's stored animation on its image view; ViewSlider.startAnimationOnUi posts it
 * to the UI thread.
 */
package com.lantazo.voicecall.view;

class StartAnimationTask implements Runnable {
	final ViewSlider owner;

	StartAnimationTask(ViewSlider owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.imageView.startAnimation(owner.animation);
	}
}
