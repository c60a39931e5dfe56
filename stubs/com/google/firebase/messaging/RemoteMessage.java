// Stand-in for Firebase Cloud Messaging's RemoteMessage (not served at the version the app uses),
// with the obfuscated accessors the app's code calls. Not the vendor's code.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.Map;

/** One push: its sender, its data map and an optional notification part. */
public class RemoteMessage {
    private final String from;
    private final Map<String, String> data;
    private final Notification notification;

    public RemoteMessage(String from, Map<String, String> data, Notification notification) {
        this.from = from;
        this.data = Collections.unmodifiableMap(data);
        this.notification = notification;
    }

    /** The sender. */
    public String a() {
        return from;
    }

    /** The data payload. */
    public Map<String, String> b() {
        return data;
    }

    /** The notification part, or null. */
    public Notification c() {
        return notification;
    }

    /** The notification part of a push. */
    public static class Notification {
        private final String body;

        public Notification(String body) {
            this.body = body;
        }

        /** The body text. */
        public String a() {
            return body;
        }
    }
}
