/*
 * Acts on connectivity broadcasts only when the network type changes, which it tracks in the
 * static lastNetworkType. On a newly connected type it restarts CommunicationProvider, schedules
 * the GCM alarm if the app is in the background or asleep, requests the missed-call list and
 * fetches offline messages. On losing connectivity it stops CommunicationProvider and cancels the
 * alarm.
 */
package com.lantazo.voicecall.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lantazo.authserver.AuthServerRequests;
import com.lantazo.authserver.CommunicationProvider;
import com.lantazo.contacts.db.UserSession;
import com.lantazo.messenger.chat2.ChatManager;
import com.lantazo.messenger.prefs.AppPreferences;
import com.lantazo.util.Logger;
import com.lantazo.voicecall.session.GcmAlarmScheduler;

public class NetworkChangeReceiver extends BroadcastReceiver {

	static String TAG = "NetworkChangeReceiver";
	/**
	 * -1 means no connected network; the field is static so it lasts across receiver instances.
	 */
	private static int lastNetworkType = -1;

	@Override
	public void onReceive(final Context context, final Intent intent) {

		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo currentNetworkInfo = cm.getActiveNetworkInfo();
		int currentNetworkType = -1;
		if (currentNetworkInfo != null) {
			currentNetworkType = currentNetworkInfo.getType();
		}

		Logger.debug(TAG, "on receive :" + currentNetworkType);

		if (currentNetworkInfo != null && currentNetworkInfo.getDetailedState().equals(NetworkInfo.DetailedState.CONNECTED)) {

			// Repeat broadcasts for the same connected type do nothing.
			if (lastNetworkType != currentNetworkType) {
				CommunicationProvider.stop(TAG + " onReceive() && Connected");
				CommunicationProvider.getInstance();
				boolean isBackground = AppPreferences.getBoolean(Logger.PING_MISS_BG, false);
				boolean isAppSleep = AppPreferences.getBoolean(Logger.APP_SLEEP_STATUS, false);
				Logger.debug(TAG, "Network Connected ... isBG = " + isBackground + " isAppSleep = " + isAppSleep);

				if (isBackground || isAppSleep)
				{
					GcmAlarmScheduler.scheduleGcmAlarm();
					Logger.debug(GcmPortReceiver.TAG, "alarm starts NetChangeReceiver isBG = " + isBackground + " isAppSleep = " + isAppSleep);
				}
				AuthServerRequests.sendMissedCallListRequest();
				syncAfterConnect(context);
			}
		}
		else
		{
			// Any state that is not connected, including connecting, counts as -1. A later connect
			// on the same type therefore still triggers a restart.
			currentNetworkType = -1;
			if (lastNetworkType != currentNetworkType) {
				CommunicationProvider.stop(TAG + " onReceive() Not Connected");
				GcmAlarmScheduler.cancelGcmAlarm();
				Logger.debug(TAG, "No Network Available ");
			}
		}

		lastNetworkType = currentNetworkType;
	}

	private void syncAfterConnect(Context context) {
		// Offline messages are requested only when a user name is stored.
		if (UserSession.getInstance(context).getUserName().length() != 0) {
			ChatManager.getInstance().requestOfflineMessages();
		}

	}
}
