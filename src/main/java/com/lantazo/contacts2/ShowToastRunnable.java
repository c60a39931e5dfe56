/*
 * Shows a short toast with a server message in the pending contacts fragment's activity; onMessage
 * posts it to the UI thread.
 */
package com.lantazo.contacts2;

import android.widget.Toast;

class ShowToastRunnable implements Runnable {
    final PendingContactFragment fragment;
    final String message;

    ShowToastRunnable(PendingContactFragment fragment, String message) {
        this.fragment = fragment;
        this.message = message;
    }

    @Override
    public void run() {
        Toast.makeText(fragment.getActivity(), message, Toast.LENGTH_SHORT).show();
    }
}
