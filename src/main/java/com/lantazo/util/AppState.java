package com.lantazo.util;

/**
 * Contact sync cursors of the running process, shown in the sync log.
 */
public class AppState {
    public static long syncFutureTime = 0;
    public static long syncCutoffTime = 0;
}
