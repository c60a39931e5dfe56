/*
 * Background loop, started by ViewSlider.startBlinking, that waits 800 ms and then toggles the
 * slider's animation through the UI thread while running stays true.
 */
package com.lantazo.voicecall.view;

class BlinkTask implements Runnable {
	final ViewSlider owner;
	
	BlinkTask(ViewSlider owner) {
		this.owner =owner;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(800);
		} catch (InterruptedException e) {
		}
		owner.tickCount = 0;
		while (owner.running) {
			// Tick 0 starts the animation at once; after that, odd ticks clear it after 2000 ms
			// and even ticks restart it after 3000 ms.
			if (owner.tickCount != 0) {
				if (owner.tickCount % 2 == 0) {
					try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {
					}
				} else {
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
					}
				}
			}
			if (owner.tickCount % 2 == 0) {
				owner.startAnimationOnUi();
			} else {
				owner.clearAnimationOnUi();
			}
			owner.tickCount++;
		}
	}
}
