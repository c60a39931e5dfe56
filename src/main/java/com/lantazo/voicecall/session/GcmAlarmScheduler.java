/*
 * Schedules a one-shot wake-up broadcast to GcmPortReceiver and records in AppPreferences whether
 * such an alarm is on. Both schedule methods do nothing when no network is available; otherwise
 * they set GCM_ALARM_STATUS_ON and register the alarm 20 seconds or 3 minutes from now. Both use
 * the same intent and request code 1, so scheduling again replaces an alarm that is still pending
 * instead of adding a second one. cancelGcmAlarm only sets two preference flags to false.
 */
package com.lantazo.voicecall.session;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.lantazo.messenger.prefs.AppPreferences;
import com.lantazo.ringlite.App;
import com.lantazo.util.NetworkUtils;
import com.lantazo.voicecall.receiver.GcmPortReceiver;

public class GcmAlarmScheduler {
	
	
	static String logFileName = "GcmLog.txt";
	
	public static String alarmServiceTag = "GCMAlarmService";
	/**
	 * 3 minutes in milliseconds, used as the delay by scheduleGcmRetryAlarm.
	 */
	private static int retryIntervalMs =   1000 * 3 * 60;
	
	

	public static void handleGcmMessage(String data) {
	}
	
	

	public static void scheduleGcmAlarm() {

		if(NetworkUtils.isNetworkAvailable(App.getAppContext())){
			
			int delay = 20 * 1000;

			AppPreferences.putBoolean("GCM_ALARM_STATUS_ON", true);
			
			Intent alarmIntent = new Intent(App.getAppContext(), GcmPortReceiver.class);
			PendingIntent pending = PendingIntent.getBroadcast(App.getAppContext(), 1, alarmIntent, 0);
			AlarmManager am = (AlarmManager) App.getAppContext().getSystemService(Context.ALARM_SERVICE);

			
			// From KitKat on, set may be deferred and batched by the system, so setExact is used
			// to fire at the requested time; on older versions set already fires at that time.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				DebugLog.debug(alarmServiceTag, " > = Build.VERSION_CODES.KITKAT");
				am.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay, pending);
			} else {
				DebugLog.debug(alarmServiceTag, "LESS than +++++++++ Build.VERSION_CODES.KITKAT");
				am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay, pending);
			}
		}

	}

	public static void scheduleGcmRetryAlarm() {
		
		if(NetworkUtils.isNetworkAvailable(App.getAppContext())){
			
			// The retry waits the 3-minute interval instead of the 20 seconds used by
			// scheduleGcmAlarm.
			int delay = retryIntervalMs;
			
			AppPreferences.putBoolean("GCM_ALARM_STATUS_ON", true);
			
			Intent alarmIntent = new Intent(App.getAppContext(), GcmPortReceiver.class);
			PendingIntent pending = PendingIntent.getBroadcast(App.getAppContext(), 1, alarmIntent, 0);
			AlarmManager am = (AlarmManager) App.getAppContext().getSystemService(Context.ALARM_SERVICE);

			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				DebugLog.debug(alarmServiceTag, " > = Build.VERSION_CODES.KITKAT");
				am.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay, pending);
			} else {
				DebugLog.debug(alarmServiceTag, "LESS than +++++++++ Build.VERSION_CODES.KITKAT");
				am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay, pending);
			}
		}

	}

	public static void cancelGcmAlarm() {

		AppPreferences.putBoolean("GCM_ALARM_STATUS_ON", false);
		AppPreferences.putBoolean("gcm_reg_proc_start", false);
	}

}
