// Stand-in for Firebase's FirebaseInstanceId (not served at the version the app uses), with the
// obfuscated token accessor the app's code calls. The token is made once per process. Not the
// vendor's code.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();
    private String token;

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    /** This app instance's push token. */
    public synchronized String d() {
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
        }
        return token;
    }
}
