/*
 * Shared call state and helpers for the voice-call code. The public static fields hold settings,
 * counters, key names and action strings that other classes read and write directly, without
 * synchronization. The helpers ask Android system services whether a phone call or either call
 * service is running, and which network type is active. Two list passes prepare a history list for
 * display, and assignDateHeaders must run after updateDateSeparators because it reads the active
 * flags that the first pass sets.
 */
package com.lantazo.voicecall.session;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lantazo.model.UserInfo;
import com.lantazo.ringlite.App;
import com.lantazo.util.DateUtils2;
import com.lantazo.voicecall.RingIncomingCallService;
import com.lantazo.voicecall.RingOutgoingCallService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CallUtils {

	/**
	 * Null until getCacheMap first runs, and that method creates the HashMap on demand without
	 * locking, so read the map through it rather than through this field.
	 */
	public static Map<Integer, Integer> cacheMap = null; 
	public static int cachedVersion;
	public static int lastCheckedVersion;
	public static int pendingRetries = 0;
	public static int connectAttempts = 0;
	/**
	 * Height and width of the opponent's last video frame; 0 until the first frame of a call.
	 */
	public static int audioFrameCount = 0;
	public static int videoFrameCount = 0;
	public static String callNotifIdKey = "call_notif_id";
	public static long lastCallTime = 0;
	public static String qualityExcellent = " Excellent";
	public static String qualityGood = " Good";
	public static String qualityAverage = " Average";
	public static String qualityPoor = " Poor";
	public static String qualityDisconnected = " Not Connected. Reconnecting...";
	public static boolean isRunning = false;
	public static int defaultMode = 1;
	public static int currentMode = 0;
	public static long lastPacketTime = 0;

	public static int invalidId = -1;
	public static int videoWidth = 352;
	public static int videoHeight = 288;
	public static int remoteVideoWidth = 352;
	public static int localVideoWidth = 352;
	public static int encodeWidth = 352;
	public static int decodeWidth = 352;
	public static int codeIncomingCall = 202;
	public static int codeAnswerCall = 204;
	public static int codeRejectCall = 203;
	public static String newActivitySessionKey = "isnewactivitysession";
	public static String fullNameKey = "full_name";
	public static String friendUtIdKey = "friend_ut_id";
	public static String callingModeKey = "calling_mode";
	public static String generatedCallIdKey = "generated_call_id";
	public static int defaultGain = 5;
	public static boolean gainEnabled = false;

	public static boolean notificationShown = false;
	public static boolean receiverRegistered = false;
	public static String pendingMessage = "";
	public static String pendingSource = "";
	public static boolean answerPending = false;

	public static int callType = 1;
	public static int callDirection = 0;
	public static String lastSessionId = "";
	public static long callStartTime = 0;
	public static String actionOpenIncomingCall = "GCM_OPEN_INCOMING_CALL_SCREEN";
	public static String actionCallScreenReady = "PUSH_INCOMING_CALL_SCREEN_READY";
	public static String actionAnswerPending = "GCM_ANSWER_CALL_PENDING";
	// set when an incoming call arrives through a push rather than the auth server
	public static boolean fromPush = false;

	/**
	 * Loads through Glide with the application context rather than the view's activity, so the
	 * request follows the application lifecycle; defaultImage shows while the image loads, and the
	 * result is resized to 500 by 500.
	 */
	public static void loadImage(String url, ImageView imageView, int defaultImage) {

		Glide.with(App.getAppContext()).load(url).placeholder(defaultImage)
				.override(500, 500).into(imageView);
	}

	// true while either the outgoing or the incoming call service is running
	private static boolean isCallServiceRunning() {
		ActivityManager manager = (ActivityManager) App.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
		// Services are matched on their fully qualified class name, so a class with the same
		// simple name in another package does not count.
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (RingOutgoingCallService.class.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (RingIncomingCallService.class.getName().equals(service.service.getClassName())) {
				return true;
			}
		}

		return false;
	}

	/**
	 * True when the telephony call state is ringing or off-hook, or when one of this app's call
	 * services is running; the telephony check comes first, so the service scan is skipped during
	 * a phone call.
	 */
	public static boolean isInCall() {
		return isPhoneCallActive() || isCallServiceRunning();
	}

	private static boolean isPhoneCallActive() {
		TelephonyManager mgr = (TelephonyManager) App.getAppContext().getSystemService(
				Context.TELEPHONY_SERVICE);
		return (mgr.getCallState() != TelephonyManager.CALL_STATE_IDLE);
	}

	// the active network's ConnectivityManager type, or -1 when there is none
	public static int currentNetworkType(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info == null ? -1 : info.getType();
	}

	public static int getSdkVersion() {
		// Build.VERSION.SDK holds the API level as a string, and this parses it into an int.
		return Integer.parseInt(Build.VERSION.SDK);
	}

	public static Map<Integer, Integer> getCacheMap() {
		if (cacheMap == null) {
			cacheMap = new HashMap<Integer, Integer>();
		}
		return cacheMap;
	}

	/**
	 * Runs the same running-service scan as isCallServiceRunning for any class, returning true at
	 * the first service whose class name equals serviceClass's full name.
	 */
	public static boolean isServiceRunning(Class<?> serviceClass) {
		ActivityManager manager = (ActivityManager) App.getAppContext().getSystemService(
				Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Walks the list in order and flags each item: setActive(false) marks the first item of a new
	 * day label, and setActive(true) marks an item that repeats the previous label. For example,
	 * labels Today, Today, Yesterday give false, true, false. lastDateStr starts empty, so the
	 * first item with a non-empty label always starts a group. An item whose label is null or
	 * empty is flagged true and joins the group above it, even when it is the first item.
	 */
	public static boolean updateDateSeparators(List<UserInfo> userInfos) {

		boolean areActive = false;

		String lastDateStr = "";

		for (int index = 0; index < userInfos.size(); index++) {
			UserInfo userInfo = userInfos.get(index);
			userInfo.setUpdatedAt(userInfo.getUpdatedAt());
			String dateStr = "";
			// The day label comes from a dd-MMM-yyyy string with the weekday name, passed together
			// with the raw time to formatDayLabel.
			String formatedDateStr = DateUtils2.formatWithWeekdayName(userInfo.getUpdatedAt(),
					"dd-MMM-yyyy");

			dateStr = DateUtils2.formatDayLabel(userInfo.getUpdatedAt(), formatedDateStr);
			if (dateStr != null && dateStr.length() > 0) {
				// Labels are compared without regard to case.
				if (!lastDateStr.equalsIgnoreCase(dateStr)) { // first item of a new date
					userInfo.setActive(false);
				} else {
					userInfo.setActive(true);
					// Keeps the spelling of the label that started the group, even when this
					// item's label differs only in case.
					dateStr = lastDateStr;
				}
			} else {
				userInfo.setActive(true);
				// An empty label inherits the previous one, so the next item is still compared
				// against the current group's day.
				dateStr = lastDateStr;
			}
			lastDateStr = dateStr;
		}
		return areActive;
	}

	/**
	 * Second pass over the flags set by updateDateSeparators. Each item flagged false becomes a
	 * header named with its own day label and given its own index as priority. Each item flagged
	 * true copies the name and priority of the nearest header above it. For example, flags false,
	 * true, false at indexes 0 to 2 give priorities 0, 0, 2. Items before any header get an empty
	 * name and priority -1. The list is changed in place, and the same list is returned.
	 */
	public static List<UserInfo> assignDateHeaders(List<UserInfo> userInfos) {

		String curDateHeader = "";
		int dateHeaderIndex = -1;
		for (int index = 0; index < userInfos.size(); index++) {

			if (userInfos.get(index).isActive()) {

				UserInfo userInfo = userInfos.get(index);
				userInfo.setName(curDateHeader);
				userInfo.setPriority(dateHeaderIndex);
			} else {
				UserInfo userInfo = userInfos.get(index);
				// The label is computed the same way as in updateDateSeparators, so header names
				// match the grouping.
				String dateStr = DateUtils2.formatDayLabel(userInfo.getUpdatedAt(),
						DateUtils2.formatWithWeekdayName(userInfo.getUpdatedAt(),
								"dd-MMM-yyyy"));
				curDateHeader = dateStr;
				userInfo.setName(dateStr);
				userInfo.setPriority(index);
				dateHeaderIndex = index;
			}
		}
		return userInfos;

	}

}
