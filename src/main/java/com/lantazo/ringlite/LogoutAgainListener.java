/*
 * Dialog button handler that logs, clears all cached data through a new CacheManager, and then
 * opens the sign-in screen through its error launch with false.
 */
package com.lantazo.ringlite;

import android.content.DialogInterface;

import com.lantazo.cache.CacheManager;
import com.lantazo.util.Logger;

class LogoutAgainListener implements DialogInterface.OnClickListener {

  final LogoutActivity activity;

  LogoutAgainListener(LogoutActivity activity) {
    this.activity = activity;
  }

  @Override public void onClick(DialogInterface dialog, int which) {
    Logger.debug("LogoutActivity", "Please login again");

    CacheManager cacheManager = new CacheManager(activity.getApplicationContext());
    // The cache is cleared before the sign-in screen opens.
    cacheManager.clearAll();
    SignInNewActivity.launchWithError(activity, false);
  }
}
