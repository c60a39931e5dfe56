/*
 * Self-reposting runnable that updates a TouchHoldHandler's elapsed hold time, progress bar and
 * 00:ss label, and ends the hold once 31 seconds have passed.
 */
package com.lantazo.messenger.multimedia;

import android.os.SystemClock;

class TimerUpdateRunnable implements Runnable {
    final TouchHoldHandler touchHandler;
    TimerUpdateRunnable(TouchHoldHandler touchHandler) { this.touchHandler = touchHandler; }
    public void run() {
        // Elapsed milliseconds since downTime, stored back into lastReleaseTime and used as the
        // progress value; 4500 ms shows 00:04.
        touchHandler.lastReleaseTime = SystemClock.uptimeMillis() - touchHandler.downTime;

        int seconds = (int) (touchHandler.lastReleaseTime / 1000);

        touchHandler.progressBar.setProgress((int) touchHandler.lastReleaseTime);

        // Pads one-digit seconds, so 7 shows 00:07 and 12 shows 00:12; both branches repost with
        // no delay.
        if(seconds < 10){
            touchHandler.timeText.setText("00:0" + seconds);
            touchHandler.handler.postDelayed(this, 0);
        }
        else{
            touchHandler.timeText.setText("00:" + seconds);
            touchHandler.handler.postDelayed(this, 0);
        }

        // At 31 seconds it clears isPressing, removes holdRunnable and resets the display.
        if(seconds >= 31){
            touchHandler.isPressing = false;
            touchHandler.handler.removeCallbacks(touchHandler.holdRunnable);
            touchHandler.resetDisplay();

        }

    }
}
