/*
 * Callback contract for ending a call and switching the speaker.
 */
package com.lantazo.voicecall.callback;

public interface CallStateListener {
    void onCallEnd();

    void setSpeaker(boolean on);
}
