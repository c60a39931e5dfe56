/*
 * Callback set for a call's state changes, progress values, error codes and finish.
 */
package com.lantazo.voicecall;

public interface CallStateListener {

    void onCallStateChanged(int state);

    void onCallProgress(int progress);

    void onCallError(int errorCode);

    void onCallFinished();
}
