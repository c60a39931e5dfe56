package com.lantazo.messenger.common;

/**
 * AudioPrepareTask calls this on the main thread after a successful preparation.
 */
public interface PrepareListener {
    void onPrepared();
}
