/*
 * Handles the missed-call delete broadcast: it reads the notification id from the extra named by
 * the service, removes that id's missed-call count so numbering restarts, then unregisters itself.
 */
package com.lantazo.voicecall.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lantazo.voicecall.session.CallUtils;

class NotificationDeleteReceiver extends BroadcastReceiver {
    final CallNotificationService service;

    NotificationDeleteReceiver(CallNotificationService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int ind = intent.getIntExtra(service.notiDeleteExtra, 0);
        CallUtils.getCacheMap().remove(ind);
        context.unregisterReceiver(this);
    }
}
