/*
 * Tracks a press-and-hold gesture fed in through handleTouch. It drives a time label and a
 * progress bar through TimerUpdateRunnable and starts an AudioRecordThread on each press. A down
 * event records downTime, starts a fresh AudioRecordThread and posts the update runnable at once.
 * A second-pointer down, an up or a cancel during a press removes the pending runnable and resets
 * the display to zero.
 */
package com.lantazo.messenger.multimedia;

import android.app.Activity;
import android.os.Handler;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lantazo.messenger.events.EntryListener;

public class TouchHoldHandler {

    Activity activity;
    EntryListener listener;
    Handler handler = new Handler();
    long downTime = 0;
    long lastReleaseTime = 0;
    MotionEvent lastEvent;

    boolean isArmed = false;
    /**
     * True from a down event until the press ends, so a release arriving without a press does
     * nothing.
     */
    boolean isPressing = false;
    boolean isPressed;
    String label = null;

    Runnable holdRunnable = new TimerUpdateRunnable(this);

    TextView timeText;
    ProgressBar progressBar;

    AudioRecordThread holdTimer;

    public TouchHoldHandler(Activity activity, TextView timeText, ProgressBar progressBar, EntryListener listener) {
        super();
        this.activity = activity;
        this.listener = listener;
        this.timeText = timeText;
        this.progressBar = progressBar;
    }

    public void handleTouch(boolean isPressed, MotionEvent event) {
        this.lastEvent = event;
        this.isPressed = isPressed;
        dispatchAction();
    }

    private void dispatchAction() {
        switch (lastEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new thread is created for each press, because a Thread object can only be
                // started once.
                holdTimer=new AudioRecordThread(this);
                this.downTime = SystemClock.uptimeMillis();
                handler.postDelayed(holdRunnable, 0);
                isPressing = true;
                holdTimer.start();
                break;
            case MotionEvent.ACTION_POINTER_2_DOWN:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isPressing) {
                    handler.removeCallbacks(holdRunnable);
                    resetDisplay();
                    isPressing = false;
                }
                break;
        }
    }

    final void resetDisplay() {
        timeText.setText("00:00");
        progressBar.setProgress(0);
    }

    /**
     * Lets the owner stop pending display updates without waiting for a release event.
     */
    public void cancelPending() {
        if (handler != null)
            handler.removeCallbacks(holdRunnable);
    }
}
