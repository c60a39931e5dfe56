/*
 * Receives a URL together with its total size in one call.
 */
package com.lantazo.messenger.events;

public interface EntryListener {

	public void onEntry(String url, long totalSize);

}
