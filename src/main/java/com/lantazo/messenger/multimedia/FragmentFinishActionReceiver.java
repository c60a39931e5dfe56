/*
 * Broadcast receiver that closes its ImageViewFragment when an intent with the fragment's
 * FINISH_ACTION arrives; the fragment registers it in onStart and unregisters it in onDestroyView.
 */
package com.lantazo.messenger.multimedia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class FragmentFinishActionReceiver extends BroadcastReceiver {
    final ImageViewFragment owner;
    FragmentFinishActionReceiver(ImageViewFragment owner) { this.owner = owner; }
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(ImageViewFragment.FINISH_ACTION)) {
            owner.dismissView();
        }
    }
}
