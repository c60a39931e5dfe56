package com.lantazo.messenger.common;

/**
 * AudioPrepareTask calls this on the main thread after its preparation attempt.
 */
public interface PrepareListener {
    void onPrepared();
}
