/*
 * Keeps one floating call bubble drawn over other apps, showing the friend's name, a call timer or
 * a status text, and an end button. show inflates the layout, places it at the top-right of the
 * window manager and wires the helper listeners, which reach back into the package-private fields.
 * The timer and the status text share one slot, and most updates hide one while showing the other.
 * hide removes the view and nulls bubbleView, which showStatus and updateState check first, so
 * after hide they change nothing.
 */
package com.lantazo.voicecall.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.util.AppUtils;
import com.lantazo.util.Logger;
import com.lantazo.voicecall.CallState;
import com.lantazo.voicecall.session.CallUtils;
import com.lantazo.voicesdk.CallProperty;

public class CallBubble
{
	/**
	 * Created lazily by the first getInstance call and kept for the life of the process.
	 */
	private static CallBubble instance = null;

	WindowManager.LayoutParams layoutParams;
	WindowManager windowManager;
	View bubbleView;
	ImageView endButton;
	/**
	 * Only its runtime class is used, as the activity that returnToCall starts.
	 */
	Object hostActivity;
	Chronometer timer;
	private TextView nameView, holdView;
	/**
	 * Written by BubbleTouchListener on ACTION_UP and consumed by BubbleClickListener, which
	 * resets it.
	 */
	boolean singleTap = false;
	CallBubbleListener listener;
	private Animation clickAnimation;
	
	static String TAG = "CallBubbleView";
	private LinearLayout container;

	private CallBubble()
	{
		// Loaded once here and reused for every end-button press.
		clickAnimation = AnimationUtils.loadAnimation(App.getAppContext(), R.anim.click_animation);
	}

	public static CallBubble getInstance()
	{

		if (instance == null)
		{
			instance = new CallBubble();
		}
		return instance;
	}
	
	public void setListener(CallBubbleListener listener) {
		this.listener = listener;
	}
	
	void playClickAnimation(View view) {
		view.startAnimation(clickAnimation);
	}

	/**
	 * Each call inflates a fresh view and replaces the stored views and layout parameters with new
	 * ones.
	 */
	public void show(Object hostActivity)
	{
		this.windowManager = (WindowManager)App.getAppContext().getSystemService(Context.WINDOW_SERVICE);
		this.bubbleView = ((LayoutInflater)App.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.call_bubble_view, null);
		
		// TYPE_SYSTEM_ALERT draws the bubble above other windows, and FLAG_NOT_FOCUSABLE lets key
		// input go to the window behind it.
		this.layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);

		// With RIGHT gravity, x is the distance from the right edge. This is why
		// BubbleTouchListener subtracts horizontal finger movement from x.
		this.layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
		this.layoutParams.x = 10;
		// The offset from the top is the resource dimension plus 56 dp converted to pixels plus 8
		// pixels.
		this.layoutParams.y = (int) App.getAppContext().getResources().getDimension(R.dimen.secret_chat_button_height) + AppUtils.dpToPx(56) + 8;
		
		container = (LinearLayout) this.bubbleView.findViewById(R.id.call_bubble_container);
		nameView = (TextView)this.bubbleView.findViewById(R.id.friendName);
		
		timer = (Chronometer)this.bubbleView.findViewById(R.id.callChronometer);
		endButton = (ImageView) this.bubbleView.findViewById(R.id.call_end);
		holdView = (TextView) this.bubbleView.findViewById(R.id.callHold);
		
		container.setOnClickListener(new BubbleClickListener(this));

		this.hostActivity = hostActivity;

		addBubbleView();

		nameView.setText(CallProperty.getInstance().getFriendFullName());

		timer.setOnChronometerTickListener(new ChronometerListener(this));

		endButton.setOnClickListener(new CallEndListener(this));

		// The touch and click listeners sit on the same container. This works because the touch
		// listener returns false, leaving the click to be delivered as well.
		container.setOnTouchListener(new BubbleTouchListener(this));
	}

	/**
	 * Does nothing before show has bound the views.
	 */
	private void startTimer()
	{
		if (timer != null)
		{
			if (holdView.getVisibility() == View.VISIBLE) {
				holdView.setVisibility(View.GONE);
				timer.setVisibility(View.VISIBLE);
			}
			// A stored start time of 0 gives a base of now, so the count starts at 00:00. Any
			// other value is the base that ChronometerListener saved on an earlier tick, so a new
			// bubble resumes the running call time.
			if (CallState.getInstance().getStartTime() == 0) {
				timer.setBase(SystemClock.elapsedRealtime() + CallState.getInstance().getStartTime());
			} else {
				timer.setBase(CallState.getInstance().getStartTime());
			}
			timer.start();
			Logger.debug(TAG, "callChronometer startTimer");
		}
	}

	private void addBubbleView()
	{
		this.windowManager.addView(this.bubbleView, layoutParams);
	}

	/**
	 * The null check makes repeated calls harmless and marks the bubble as gone for the update
	 * methods.
	 */
	public void hide()
	{
		if (this.bubbleView != null)
		{
			this.windowManager.removeView(this.bubbleView);
			this.bubbleView = null;
		}
	}

	/**
	 * Replaces the timer with the given text until a later update shows the timer again.
	 */
	public void showStatus(String message) {
		if (bubbleView != null) {
			Logger.debug(TAG, "   ==================" + message);
			timer.setVisibility(View.GONE);
			holdView.setVisibility(View.VISIBLE);
			holdView.setText(message);
		}
	}

	/**
	 * Codes that are not listed change nothing. Code 10 only rewrites the text when the status
	 * text is already showing.
	 */
	public void updateState(int value) {
		Logger.debug(TAG, "value outside===" + value);

		if (bubbleView != null) {
			Logger.debug(TAG, "value ===" + value);
			switch (value) {
			case 12:
			case 24:
				if (holdView.getVisibility() != View.VISIBLE) {
					holdView.setVisibility(View.VISIBLE);
					timer.setVisibility(View.GONE);
				}
				holdView.setText(App.getAppContext().getResources().getString(R.string.user_busy));
				break;
			case 10:
				if (holdView.getVisibility() == View.VISIBLE) {
					timer.setVisibility(View.GONE);
					holdView.setText(App.getAppContext().getResources().getString(R.string.ringing));
				}
				break;
			case 11:
				if (holdView.getVisibility() == View.VISIBLE) {
					holdView.setVisibility(View.GONE);
					timer.setVisibility(View.VISIBLE);
				}
				startTimer();
				break;
			case 14:
			case 33:
				if (holdView.getVisibility() != View.VISIBLE) {
					holdView.setVisibility(View.VISIBLE);
					timer.setVisibility(View.GONE);
				}
				holdView.setText(App.getAppContext().getResources().getString(R.string.call_end));
				break;
			case 13:
				if (holdView.getVisibility() != View.VISIBLE) {
					holdView.setVisibility(View.VISIBLE);
					timer.setVisibility(View.GONE);
				}
				holdView.setText(App.getAppContext().getResources().getString(R.string.call_canceled));
				break;
			case 16:
			case 55:
				// Shows the status text slot without changing its text, so the last message set
				// stays visible.
				if (holdView != null) {
					timer.setVisibility(View.GONE);
					holdView.setVisibility(View.VISIBLE);
				}
				break;
			case 15:
			case 54:
				if (holdView != null) {
					holdView.setVisibility(View.GONE);
					timer.setVisibility(View.VISIBLE);
					// Shows the timer again and restarts it from the base kept in CallState.
					startTimer();
				}
				break;
			case 2:
				if (holdView.getVisibility() != View.VISIBLE) {
					holdView.setVisibility(View.VISIBLE);
					timer.setVisibility(View.GONE);
				}
				holdView.setText(App.getAppContext().getResources().getString(R.string.user_in_call));
				break;
			case 30:
				if (holdView.getVisibility() != View.VISIBLE) {
					holdView.setVisibility(View.VISIBLE);
					timer.setVisibility(View.GONE);
				}
				holdView.setText(App.getAppContext().getResources().getString(R.string.no_answer));
				break;
			}
		}
	}

	final void returnToCall()
	{
		// The intent is started from the application context, which needs FLAG_ACTIVITY_NEW_TASK.
		// CLEAR_TOP and REORDER_TO_FRONT bring an existing call screen forward.
		Intent intent = new Intent(App.getAppContext(), hostActivity.getClass());
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtra(CallUtils.friendUtIdKey, CallProperty.getInstance().getFriendIdentity());

		App.getAppContext().startActivity(intent);
		// The bubble is removed once the call screen has been requested.
		hide();
	}

}
