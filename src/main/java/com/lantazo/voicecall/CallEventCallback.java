/*
 * Receives an event code plus a flag marking whether the sender raised it.
 */
package com.lantazo.voicecall;

public interface CallEventCallback {

    void notifyEvent(boolean isSender, int event);
}
