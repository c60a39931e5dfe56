package com.lantazo.voicecall.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lantazo.ringlite.App;
import com.lantazo.ringlite.ProfileActivity;
import com.lantazo.voicecall.notification.CallNotificationService;

public class MissCallReciver extends BroadcastReceiver
{
	String TAG = "MissCallReciver";

	/**
	 * Cancels the notification whose id is in the intent (0 if absent), then opens
	 * ProfileActivity. Any failure is logged.
	 */
	@Override
	public void onReceive(Context context, Intent intent)
	{
		try
		{
			int notificationId = intent.getIntExtra("notificationId", 0);
			CallNotificationService.getInstance().cancelMissedCallNotification(notificationId, CallNotificationService.callStateIdle);
			ProfileActivity.start(App.getAppContext());
		}
		catch (Exception e)
		{
			Log.e(TAG, "Failed to handle missed call action", e);
		}
	}
}
