/*
 * Builds a dark, padded TextView with white text in the constructor. On show, it adds that view to
 * the given RelativeLayout at full width, aligned to the top. Unless the duration is indefinite, a
 * delayed post on the bar removes it again. dismiss can also be called directly and removes the
 * same view.
 */
package com.lantazo.voicecall.snackbar;

import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A short notice shown as a bar across the top of a layout, removed again after its duration.
 * Durations follow Snackbar: -1 short, 0 long, -2 until the layout goes away.
 */
public class TSnackbar {

	public static final int LENGTH_INDEFINITE = -2;
	public static final int LENGTH_SHORT = -1;
	public static final int LENGTH_LONG = 0;

	private final RelativeLayout parent;
	private final TextView barView;
	private final int duration;

	private TSnackbar(RelativeLayout parent, String text, int duration) {
		this.parent = parent;
		this.duration = duration;
		barView = new TextView(parent.getContext());
		barView.setText(text);
		barView.setTextColor(Color.WHITE);
		barView.setBackgroundColor(Color.rgb(50, 50, 50));
		barView.setGravity(Gravity.CENTER_VERTICAL);
		// Converts 14 dp to pixels; at density 2.0 this gives 28 px on every side.
		int padding = (int) (14 * parent.getResources().getDisplayMetrics().density);
		barView.setPadding(padding, padding, padding, padding);
	}

	public static TSnackbar make(RelativeLayout parent, String text, int duration) {
		return new TSnackbar(parent, text, duration);
	}

	public void show() {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		parent.addView(barView, params);
		// An indefinite bar stays until dismiss is called or the parent goes away.
		if (duration != LENGTH_INDEFINITE) {
			barView.postDelayed(new Runnable() {
				@Override
				public void run() {
					dismiss();
				}
			}, duration == LENGTH_SHORT ? 1500 : 2750);
		}
	}

	public void dismiss() {
		parent.removeView(barView);
	}
}
