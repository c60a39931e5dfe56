/*
 * Formats a millisecond count given as text into a short duration label.
 */
package com.lantazo.util;

public class TimeFormatter {

    public static String formatDuration(String sec) {
        String timeStamp = "";
        try {
            // The input is in milliseconds and is cut to whole seconds; text that isn't a number
            // returns "".
            int time = (int) (Long.parseLong(sec) / 1000L);
            // Under a minute gives "N sec". Under an hour rounds to minutes, up when 30 or more
            // seconds remain, so 90000 gives "2 min". Under a day rounds to hours, up only past 30
            // minutes, so 5400000 gives "1 hour". Longer spans list every unit with 30-day months,
            // so 90061000 gives "Days 1 hours 1 min 1 sec 1".
            if (time > 59) {
                int minutes = time / 60;
                if (minutes > 59) {
                    int hours = minutes / 60;
                    if (hours > 23) {

                        int days = hours / 24;
                        if (days > 30) {
                            int months = days / 30;
                            if (months > 11) {
                                timeStamp = "Year " + months / 12 + " Month " + months % 12 + " Days " + days % 30 + " hours " + hours % 24 + " min " + minutes % 60 + " sec " + time % 60;
                            } else {
                                timeStamp = "Month " + months + " Days " + days % 30 + " hours " + hours % 24 + " min " + minutes % 60 + " sec " + time % 60;
                            }
                        } else {
                            timeStamp = "Days " + days + " hours " + hours % 24 + " min " + minutes % 60 + " sec " + time % 60;
                        }
                    } else {
                        if (minutes % 60 != 0) {
                            if (minutes % 60 > 30) {
                                timeStamp = hours + 1 + " hour";
                            } else {
                                timeStamp = hours + " hour";
                            }
                        } else {
                            timeStamp = hours + " hour";
                        }
                    }
                } else {
                    if (time % 60 != 0) {
                        if (time % 60 >= 30) {
                            timeStamp = minutes + 1 + " min";
                        } else {
                            timeStamp = minutes + " min";
                        }
                    } else {
                        timeStamp = minutes + " min";
                    }
                }
            } else {
                timeStamp = time + " sec";
            }
        } catch (Exception ignored) {
        }
        return timeStamp;
    }
}
