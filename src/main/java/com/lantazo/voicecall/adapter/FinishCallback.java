/*
 * Callback run after a busy reply is sent and the popup dismissed.
 */
package com.lantazo.voicecall.adapter;

public interface FinishCallback {
    void onFinished();
}
