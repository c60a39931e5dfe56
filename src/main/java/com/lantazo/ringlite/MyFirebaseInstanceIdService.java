/*
 * When the push instance-id token is refreshed, it reads the current token and sends it to the
 * server with an account-status request, but only for a logged-in user. Otherwise it just logs the
 * refresh.
 */
package com.lantazo.ringlite;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import com.lantazo.authserver.AuthServerRequests;
import com.lantazo.contacts.db.UserSession;
import com.lantazo.util.Logger;

public class MyFirebaseInstanceIdService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().d();
        Logger.debug("MyFirebaseIIDService", "FCM Token refreshed");

        if(UserSession.isLoggedIn(App.getAppContext())) {
            Logger.debug("MyFirebaseIIDService", "FCM Token: logged in");
            AuthServerRequests.sendAccountStatusRequest(refreshedToken);
        }
    }

}
