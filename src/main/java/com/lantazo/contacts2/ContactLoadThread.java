/*
 * Background thread that updates and resets the cache, then schedules the pending contacts
 * fragment's refresh runnable after half a second.
 */
package com.lantazo.contacts2;

import com.lantazo.cache.CacheManager;
import com.lantazo.ringlite.App;

class ContactLoadThread extends Thread {

    final PendingContactFragment fragment;

    ContactLoadThread(PendingContactFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void run() {
        CacheManager manager = new CacheManager(App.getAppContext());
        manager.updatePreUifcCount();
        manager.reset();
        // Posting through the fragment's handler runs the refresh on the thread that created the
        // handler, not on this thread.
        fragment.handler.postDelayed(fragment.refreshRunnable, 500l);
    }
}
