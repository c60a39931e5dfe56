/*
 * Process-wide singleton for the call screen that slides views in and out, sets lock-screen window
 * flags and drives a blinking image animation. BlinkTask runs on its own thread and reads running
 * and tickCount. It posts StartAnimationTask and ClearAnimationTask through the activity kept from
 * getInstance. Set the image view and the animation before startBlinking; setRunning(false) ends
 * the loop.
 */
package com.lantazo.voicecall.view;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;

public class ViewSlider {

	/**
	 * Kept from the first getInstance call that supplies one; while it is set, later arguments are
	 * ignored.
	 */
	private static Activity activity;
	private static ViewSlider instance = null;

	ImageView imageView;
	Animation animation;
	private boolean shown = false;
	int tickCount = 0;

	/**
	 * BlinkTask's loop condition; clearing it stops the loop once the current sleep ends.
	 */
	boolean running = false;

	public static int MODE_NORMAL = 0;
	public static int MODE_FULLSCREEN = 1;

	private ViewSlider() {

	}

	private void setShown(boolean is) {
		shown = is;
	}

	public boolean isShown() {
		return shown;
	}

	public static ViewSlider getInstance(Activity activity) {
		if (instance == null) {
			synchronized (ViewSlider.class) {
				instance = new ViewSlider();
			}
		}
		if (ViewSlider.activity == null) {
			ViewSlider.activity = activity;
		}

		return instance;
	}

	/**
	 * Slides the top view up and the bottom view down by their own heights over 500 ms, or back to
	 * 0 when already shown. The third view moves by the top view's height unless noanimation is
	 * true. For example, a 200 px top bar goes from 0 to -200.
	 */
	public void toggleSlide(View viewToAnimateTop, View viewToAnimateBottom,
			View thirdView, boolean noanimation) {
		if (!shown) {
			setShown(true);
			ObjectAnimator animatorTop = ObjectAnimator.ofFloat(viewToAnimateTop,
					"translationY", 0, -viewToAnimateTop.getHeight());
			animatorTop.setDuration(500);
			animatorTop.start();

			ObjectAnimator animatorBottom = ObjectAnimator.ofFloat(viewToAnimateBottom,
					"translationY", 0, viewToAnimateBottom.getHeight());
			animatorBottom.setDuration(500);
			animatorBottom.start();

			if (noanimation == false) {
				ObjectAnimator animatorthird = ObjectAnimator.ofFloat(thirdView,
						"translationY", 0, -viewToAnimateTop.getHeight());
				animatorthird.setDuration(500);
				animatorthird.start();

			}

		} else {
			setShown(false);
			ObjectAnimator animatorTop = ObjectAnimator.ofFloat(viewToAnimateTop,
					"translationY", -viewToAnimateTop.getHeight(), 0);
			animatorTop.setDuration(500);
			animatorTop.start();

			ObjectAnimator animatorBottom = ObjectAnimator.ofFloat(viewToAnimateBottom,
					"translationY", viewToAnimateBottom.getHeight(), 0);
			animatorBottom.setDuration(500);
			animatorBottom.start();

			if (noanimation == false) {

				ObjectAnimator animatorthird = ObjectAnimator.ofFloat(thirdView,
						"translationY", -viewToAnimateTop.getHeight(), 0);
				animatorthird.setDuration(500);
				animatorthird.start();

			}
		}
	}

	public void setViewBackground(View view, int val) {
		view.setBackgroundResource(val);
	}

	/**
	 * Only the first addFlags depends on mode; the next four run for every mode, so both modes end
	 * with the same flags.
	 */
	public void setWindowFlags(Activity a, int mode) {
		if (mode == MODE_NORMAL)
			a.getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

			a.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
			a.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
			a.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
			 a.getWindow().addFlags(
			 WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

	}

	public void setImageView(ImageView imageView) {
		this.imageView = imageView;
	}

	public void setAnimation(Animation an, boolean running) {
		animation = an;
		this.running = running;
	}

	public void setRunning(boolean r) {
		this.running = r;
	}

	public void startBlinking() {
		Thread t = new Thread(new BlinkTask(this));
		t.start();
	}

	public void startAnimationOnUi() {
		activity.runOnUiThread(new StartAnimationTask(this));
	}

	public void clearAnimationOnUi() {
		activity.runOnUiThread(new ClearAnimationTask(this));
	}
}
