package com.lantazo.messenger.common;

/**
 * Callback with a single no-argument method, onActionFinished.
 */
public interface ActionListener {
    void onActionFinished();
}
