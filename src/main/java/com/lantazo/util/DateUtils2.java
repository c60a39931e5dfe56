/*
 * Formats timestamps for display: relative labels such as minutes or hours ago, yesterday, weekday
 * names or full dates, plus day-difference and mm:ss helpers. Every date formatter is built per
 * call in the default locale and time zone. Day counts come from comparing midnights, either by
 * parsing day-precision text (daysSince) or by resetting a Calendar to midnight (timeAgo,
 * timeAgoServer). formatDayAndTime and formatDayLabel depend on daysSince accepting the
 * dd-MMM-yyyy text that formatDate and formatWithWeekdayName produce, and localized day words come
 * from app string resources.
 */
package com.lantazo.util;

import android.annotation.SuppressLint;

import com.lantazo.messenger.chat2.ChatManager;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.jsoup.helper.StringUtil;

@SuppressLint("SimpleDateFormat")
public class DateUtils2 {

    /**
     * Indexed from 0 with Sunday first. The array is built during class initialization, so
     * App.getAppContext() must already return a context the first time any method here runs.
     */
    private static String[] weekdayNames = {
            App.getAppContext().getResources().getString(R.string.sunday),
            App.getAppContext().getResources().getString(R.string.monday),
            App.getAppContext().getResources().getString(R.string.tuesday),
            App.getAppContext().getResources().getString(R.string.wednesday),
            App.getAppContext().getResources().getString(R.string.thursday),
            App.getAppContext().getResources().getString(R.string.friday),
            App.getAppContext().getResources().getString(R.string.saturday)
    };

    /**
     * Yields a two-digit day, the abbreviated month name in the default locale and a four-digit
     * year, the exact shape daysSince parses back.
     */
    @SuppressLint("SimpleDateFormat")
    public static String formatDate(final long milliSeconds) {
        Date date = new Date(milliSeconds);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy");
        return simpleDateFormat.format(date);
    }

    /**
     * Both dates are parsed from day-precision text, so each lands on local midnight and the
     * difference counts calendar days: a date two days back gives 172,800,000 / 86,400,000 = 2,
     * and a future date gives a negative count. Unparseable input is swallowed and returns 0, the
     * same as today.
     */
    public static long daysSince(final String dateString) {
        long result = 0;

        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy");
            Date date1 = simpleDateFormat.parse(dateString);
            Date date2 = simpleDateFormat.parse(formatDate(System.currentTimeMillis()));

            // Rounding absorbs the hour gained or lost when a span crosses a daylight-saving day.
            result = Math.round(millisBetween(date2, date1)/(24*60*60*1000.0));
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * Positive when other is earlier than one.
     */
    private static long millisBetween(final Date one, final Date other) {
        return one.getTime() - other.getTime();
    }

    /**
     * Picks a label from elapsed time on the device clock: a future timestamp shows the full date,
     * and a day or more is split by calendar days before local midnight. From 1 to 23 hours and
     * from 1 to 59 minutes the counts are truncated, so 90 minutes reads 1 hr ago, and under a
     * minute shows the clock time.
     */
    public static String timeAgo(long timestamp) {
        long now = System.currentTimeMillis();
        long diff = now - timestamp;
        String timesince;

        if (diff < 0) {
            timesince = formatDateWithPattern(timestamp, "yyyy MMMM dd");
        } else if (TimeUnit.MILLISECONDS.toDays(now - timestamp) > 0) {

            long diffDay = 0;

            Date someDate = new Date(now);
            Calendar today = Calendar.getInstance();
            today.setTime(someDate);
            today.set(Calendar.HOUR_OF_DAY, 0);
            today.set(Calendar.MINUTE, 0);
            today.set(Calendar.SECOND, 0);
            today.set(Calendar.MILLISECOND, 0);

            // The timestamp is at least 24 hours old, so it lies before today's midnight and this
            // is never negative. At 10:00, a timestamp 30 hours back is 20 hours before midnight,
            // which truncates to 0 and reads as yesterday.
            diffDay = today.getTimeInMillis() - timestamp;
            diffDay = TimeUnit.MILLISECONDS.toDays(diffDay);

            if (diffDay == 0) {
                timesince = formatDateWithPattern(timestamp, "'Yesterday at' hh.mm a");
            } else if (diffDay < 6) {
                timesince = formatDateWithPattern(timestamp, "EEEE 'at' hh.mm a");
            } else if (diffDay < 365) {
                timesince = formatDateWithPattern(timestamp, "MMMM dd 'at' hh.mm a");
            } else {
                timesince = formatDateWithPattern(timestamp, "yyyy MMMM dd");
            }
        } else if (TimeUnit.MILLISECONDS.toHours(now - timestamp) > 0) {

            long difference = TimeUnit.MILLISECONDS.toHours(now - timestamp);

            if (difference == 1) {
                timesince = difference + " hr ago";
            } else {
                timesince = difference + " hrs ago";
            }
        } else if (TimeUnit.MILLISECONDS.toMinutes(now - timestamp) > 0) {

            long difference = TimeUnit.MILLISECONDS.toMinutes(now - timestamp);

            if (difference == 1) {
                timesince = difference + " min ago";
            } else {
                timesince = difference + " mins ago";
            }
        } else {
            // Under one full minute the label is the clock time rather than a count.
            timesince = formatWithWeekdayName(timestamp, "hh:mm a");
        }

        return timesince;
    }

    /**
     * Uses the same ladder as timeAgo, but now comes from ChatManager's server-synced time, while
     * midnight is still derived in the device's time zone.
     */
    public static String timeAgoServer(long timestamp) {
        long now = ChatManager.getInstance().getServerSyncedTime();
        long diff = now - timestamp;
        String timesince;

        if (diff < 0) {
            timesince = formatDateWithPattern(timestamp, "yyyy MMMM dd");
        } else if (TimeUnit.MILLISECONDS.toDays(now - timestamp) > 0) {

            long diffDay = 0;

            Date someDate = new Date(now);
            Calendar today = Calendar.getInstance();
            today.setTime(someDate);
            today.set(Calendar.HOUR_OF_DAY, 0);
            today.set(Calendar.MINUTE, 0);
            today.set(Calendar.SECOND, 0);
            today.set(Calendar.MILLISECOND, 0);

            diffDay = today.getTimeInMillis() - timestamp;
            diffDay = TimeUnit.MILLISECONDS.toDays(diffDay);

            if (diffDay == 0) {
                timesince = formatDateWithPattern(timestamp, "'Yesterday at' hh.mm a");
            } else if (diffDay < 6) {
                timesince = formatDateWithPattern(timestamp, "EEEE 'at' hh.mm a");
            } else if (diffDay < 365) {
                timesince = formatDateWithPattern(timestamp, "MMMM dd 'at' hh.mm a");
            } else {
                timesince = formatDateWithPattern(timestamp, "yyyy MMMM dd");
            }
        } else if (TimeUnit.MILLISECONDS.toHours(now - timestamp) > 0) {

            long difference = TimeUnit.MILLISECONDS.toHours(now - timestamp);

            if (difference == 1) {
                timesince = difference + " hr ago";
            } else {
                timesince = difference + " hrs ago";
            }
        } else if (TimeUnit.MILLISECONDS.toMinutes(now - timestamp) > 0) {

            long difference = TimeUnit.MILLISECONDS.toMinutes(now - timestamp);

            if (difference == 1) {
                timesince = difference + " min ago";
            } else {
                timesince = difference + " mins ago";
            }
        } else {
            timesince = formatWithWeekdayName(timestamp, "hh:mm a");
        }

        return timesince;
    }

    /**
     * A new SimpleDateFormat per call keeps the non-thread-safe formatter unshared between
     * callers.
     */
    public static String formatDateWithPattern(long date, String pattern) {
        String dateString;

        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
        dateString = dateFormat.format(new Date(date));

        return dateString;
    }

    /**
     * If the formatted text is numeric, it is read as a 1-based day number and replaced by the
     * weekdayNames entry, so 1 becomes the Sunday string. An out-of-range number such as 0 or 8,
     * or any other exception, returns an empty string.
     */
    public static String formatWithWeekdayName(long time, String pattern) {
        String dateString;

        try {
            final SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            final Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(time);
            dateString = sdf.format(calendar.getTime());
            if (StringUtil.isNumeric(dateString)) {
                dateString = weekdayNames[Integer.parseInt(dateString) - 1];
            }
        } catch (Exception e) {
            dateString = "";
        }

        return dateString;
    }

    /**
     * Round-trips the time through dd-MMM-yyyy text so daysSince counts calendar days. A count of
     * 0 shows the time only, 1 prefixes the localized yesterday word, and 2 to 6 show the weekday
     * and time. Anything else, including future dates, shows the full date and time.
     */
    public static String formatDayAndTime(long time) {
        String dateString;
        String dateDiff = formatWithWeekdayName(time, "dd-MMM-yyyy");
        long days = daysSince(dateDiff);

        if (days == 0) {
            dateDiff = formatWithWeekdayName(time, "hh:mm a");
            dateString = dateDiff;
        } else if (days == 1) {
            dateDiff = formatWithWeekdayName(time, "hh:mm a");
            dateString = App.getAppContext().getResources().getString(R.string.yesterday) + " " + dateDiff;
        } else if (days >= 2 && days < 7) {
            dateDiff = formatWithWeekdayName(time, "EEEE hh:mm a");
            dateString = dateDiff;
        } else {
            dateDiff = formatWithWeekdayName(time, "yyyy MMM dd  hh:mm a");
            dateString = dateDiff;
        }

        return dateString;
    }

    /**
     * dateString must be dd-MMM-yyyy text for daysSince to parse it; otherwise the count is 0 and
     * the label is today. The weekday and date names are taken from time, not from dateString.
     */
    public static String formatDayLabel(long time, String dateString) {
        long days = daysSince(dateString);
        String name = "";

        if (days == 0) {
            name = App.getAppContext().getResources().getString(R.string.today);
        } else if (days == 1) {
            name = App.getAppContext().getResources().getString(R.string.yesterday);
        } else if (days >= 2 && days < 7) {
            name = formatWithWeekdayName(time, "EEEE");
        } else {
            name = formatWithWeekdayName(time, "yyyy MMMM dd");
        }

        return name;
    }

    /**
     * duration is in seconds, and minutes are not capped: 125 gives 02:05 Min, and 3600 gives
     * 60:00 Min.
     */
    public static String formatDuration(long duration) {
        int minutes = (int) (duration / 60);
        int seconds = (int) (duration % 60);

        return String.format("%02d:%02d Min", minutes, seconds);
    }
}
