/*
 * Reports whether the connectivity service has an active network that is both available and
 * connected, and logs the result.
 */
package com.lantazo.util;

import android.content.Context;
import android.net.ConnectivityManager;

public class NetworkUtils {

    public static boolean isNetworkAvailable(final Context context) {
        boolean isConnected;
        // Querying this service's network info needs the ACCESS_NETWORK_STATE permission.
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connMgr.getActiveNetworkInfo() != null
                && connMgr.getActiveNetworkInfo().isAvailable()
                && connMgr.getActiveNetworkInfo().isConnected()) {
            isConnected = true;
        } else {
            isConnected = false;
        }
        Logger.debug("Internet", "T: " + isConnected );
        return isConnected;
    }
}
