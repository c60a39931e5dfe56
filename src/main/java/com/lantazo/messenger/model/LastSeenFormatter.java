/*
 * Turns a last-seen timestamp in milliseconds into a readable "Seen ..." phrase measured against
 * ChatManager's server-synced clock. A timestamp of 0 gives the offline resource string. Gaps of a
 * week or more give a full date, one or more days give a weekday or "Yesterday", and shorter gaps
 * give hours, minutes or today's time. The public static fields are shared mutable state that
 * formatLastSeen does not read.
 */
package com.lantazo.messenger.model;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;

import com.lantazo.messenger.chat2.ChatManager;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class LastSeenFormatter {

	/** The friend whose single chat is open, 0 for none. */
	public static long lastSeenTime;
	public static boolean showOnline = false;
	public static int counter = 0;
	public static String onlineLabel = "Online";
	public static String offlineLabel = "Offline";
	public static String lotLabel = "lot";
	public static String lastSeenKey = lotLabel;

	public static int stateOne = 1;
	public static int stateTwo = 2;
	public static int stateThree = 3;

	/**
	 * Examples: a gap of 90 minutes gives secs 5400 and hrs 1, so "Seen 1 hour ago". A gap of 5
	 * hours when the server hour is 14 gives hrs 5 < 14, so "Seen on Today at ...". With a server
	 * hour of 10 and a gap of 40 hours, hrs 40 > 34, so the weekday name is used.
	 */
	public static String formatLastSeen(long lastSeenTime) {
		String lastSeenString = null;
		if (lastSeenTime == 0) {
			lastSeenString = App.getAppContext().getString(R.string.offline);
			return lastSeenString;
		}
		long secs = 0;
		long currentTime = ChatManager.getInstance().getServerSyncedTime();
		long timeDiff = currentTime - lastSeenTime;

		secs = timeDiff / 1000;
		Date d = new Date(lastSeenTime);
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(lastSeenTime);
		int days = 0, months = 0, years = 0, weeks = 0, hrs = 0, min = 0;

		// Each of the year, month and week checks returns the same formatSeenDate text, so every
		// gap of seven days or more ends there.
		years = (int) (secs / (365 * 24 * 60 * 60));
		if (years > 0) {
			
			lastSeenString = formatSeenDate(cal, d);
			return lastSeenString;
		}
		months = (int) (secs / (30 * 24 * 60 * 60));
		if (months > 0) {
			
			lastSeenString = formatSeenDate(cal, d);
			return lastSeenString;
		}
		weeks = (int) (secs / (7 * 24 * 60 * 60));
		if (weeks > 0) {
			
			lastSeenString = formatSeenDate(cal, d);
			return lastSeenString;
		}
		// A future lastSeenTime makes secs negative, so every count stays at or below zero and the
		// result is "Seen on Today at" followed by that time.
		days = (int) (secs / 86400);
		hrs = (int) (secs / (60 * 60));
		min = (int) (secs / 60);
		int hourOfSystem = 0;
		// The calendar is reused: it now holds the current time so the server's hour of day can be
		// read, and branches that need the last-seen date call setTime(d) again.
		cal.setTime(new Date(currentTime));
		hourOfSystem = cal.get(Calendar.HOUR_OF_DAY);
		if (days > 0) {
			String timeS = getFormattedDate("hh:mm aa", d);
			if (hrs > 24 + hourOfSystem) {
				cal.setTime(d);
				lastSeenString = "Seen " + cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.US) + " at " + timeS;
			} else {
				lastSeenString = "Seen Yesterday at " + timeS;
			}
		} else {
			if (hrs > 0) {
				if(hrs == 1){
					lastSeenString = "Seen " + hrs + " hour ago";
				}else{
					String timeS = getFormattedDate("hh:mm aa", d);
					if (hrs < hourOfSystem)
						
						lastSeenString = "Seen on Today at " + timeS;
					else
						
						lastSeenString = "Seen Yesterday at " + timeS;
				}
				
			} else {
				if (min > 0) {
					if(min == 1){
						lastSeenString = "Seen " + min + " minute ago";
					}else{
						lastSeenString = "Seen " + min + " minutes ago";
					}
				} else {
					lastSeenString = "Seen on Today at " + getFormattedDate("hh:mm aa", d);
				}
			}
		}
		return lastSeenString;
	}

	/**
	 * Produces "Seen <Month> <day> , <year> at hh:mm aa", with month names from Locale.US.
	 */
	private static String formatSeenDate(Calendar cal,Date d){
		cal.setTime(d);
		String lastSeenString = "Seen " + cal.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.US) + " " + cal.get(Calendar.DAY_OF_MONTH) + " , " + cal.get(Calendar.YEAR) + " at " + getFormattedDate("hh:mm aa", d);
		return  lastSeenString;
	}
	/**
	 * Builds a fresh SimpleDateFormat on each call, using the default locale and time zone. No
	 * instance is shared, which matters because SimpleDateFormat is not thread-safe.
	 */
	private static String getFormattedDate(String format, Date d) {
		SimpleDateFormat timestampFormat;
		timestampFormat = new SimpleDateFormat(format);
		String formatDate = timestampFormat.format(d);

		return formatDate;
	}
}
