package com.lantazo.messenger.common;

/**
 * Callback with a single no-argument method, onFinished2.
 */
public interface ActionListener {
    void onFinished2();
}
