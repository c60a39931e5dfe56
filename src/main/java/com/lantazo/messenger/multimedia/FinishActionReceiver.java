/*
 * Closes ImageViewActivity when a broadcast carrying ImageViewActivity.finishAction arrives. The
 * activity registers this receiver at the end of onCreate and unregisters it in onDestroy, and the
 * action check ignores any other action.
 */
package com.lantazo.messenger.multimedia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class FinishActionReceiver extends BroadcastReceiver {
    final ImageViewActivity activity;
    FinishActionReceiver(ImageViewActivity activity){
        this.activity=activity;
    }
    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent.getAction().equals(ImageViewActivity.finishAction)) {

            activity.finish();
        }
    }
}
