package com.lantazo.messenger.common;

import java.util.concurrent.atomic.AtomicLong;

public class Common {

	private static final AtomicLong last = new AtomicLong();

	/** A time-based id (ms since 1970, moved on by one where two calls meet), e.g. a new group's. */
	public static long generateUniqueId() {
		while (true) {
			long previous = last.get();
			long next = Math.max(System.currentTimeMillis(), previous + 1);
			if (last.compareAndSet(previous, next)) {
				return next;
			}
		}
	}
}
