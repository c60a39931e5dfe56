// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (not served at the version the
// app uses). A push arrives as the platform delivers it: an Intent with the action
// com.google.firebase.MESSAGING_EVENT whose string extras are the data payload ("from" is the
// sender, "gcm.notification.body" the notification body), handled one at a time on a worker
// thread. Not the vendor's code.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public abstract class FirebaseMessagingService extends Service {
    public static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";
    static final String EXTRA_FROM = "from";
    static final String EXTRA_NOTIFICATION_BODY = "gcm.notification.body";

    /** One worker thread: pushes are handled one after the other, in the order they arrive. */
    private static final ExecutorService worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "FirebaseMessagingService");
            thread.setDaemon(true);
            return thread;
        }
    });

    /** Called on the worker thread for each push. */
    public abstract void onMessageReceived(RemoteMessage remoteMessage);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        if (intent == null || !ACTION_MESSAGING_EVENT.equals(intent.getAction())) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        final RemoteMessage message = toMessage(intent.getExtras());
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    onMessageReceived(message);
                } finally {
                    stopSelf(startId);
                }
            }
        });
        return START_NOT_STICKY;
    }

    static RemoteMessage toMessage(Bundle extras) {
        Map<String, String> data = new HashMap<>();
        String from = null;
        String body = null;
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (value == null) {
                    continue;
                }
                if (EXTRA_FROM.equals(key)) {
                    from = value.toString();
                } else if (EXTRA_NOTIFICATION_BODY.equals(key)) {
                    body = value.toString();
                } else {
                    data.put(key, value.toString());
                }
            }
        }
        return new RemoteMessage(from, data, body == null ? null : new RemoteMessage.Notification(body));
    }
}
