/*
 * Interface with two no-argument callbacks, onStart and onStop.
 */
package com.lantazo.messenger.multimedia;

public interface TimerCallbacks {
    public void onStart();
    public void onStop();
}
