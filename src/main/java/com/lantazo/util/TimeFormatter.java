package com.lantazo.util;

public class TimeFormatter {

    /**
     * Input is a millisecond count as text, and a non-numeric value returns an empty string. Under
     * an hour the result rounds to whole minutes: "90000" is 90 s and gives "2 min".
     */
    public static String formatDuration(String sec) {
        String timeStamp = "";
        try {
            int time = (int) (Long.parseLong(sec) / 1000L);
            if (time > 59) {
                int time1 = time / 60;
                if (time1 > 59) {
                    int time2 = time1 / 60;
                    if (time2 > 23) {

                        int time3 = time2 / 24;
                        // Months count as 30 days and years as 12 such months. Exactly 30 days
                        // still prints "Days 30 ...".
                        if (time3 > 30) {
                            int time4 = time3 / 30;
                            if (time4 > 11) {
                                timeStamp = "Year " + time4 / 12 + " Month " + time4 % 12 + " Days " + time3 % 30 + " hours " + time2 % 24 + " min " + time1 % 60 + " sec " + time % 60;
                            } else {
                                timeStamp = "Month " + time4 + " Days " + time3 % 30 + " hours " + time2 % 24 + " min " + time1 % 60 + " sec " + time % 60;
                            }
                        } else {
                            timeStamp = "Days " + time3 + " hours " + time2 % 24 + " min " + time1 % 60 + " sec " + time % 60;
                        }
                    } else {
                        // Hours round up only when more than 30 minutes remain. 5400000 ms (90
                        // min) gives "1 hour"; 5460000 ms (91 min) gives "2 hour".
                        if (time1 % 60 != 0) {
                            if (time1 % 60 > 30) {
                                timeStamp = time2 + 1 + " hour";
                            } else {
                                timeStamp = time2 + " hour";
                            }
                        } else {
                            timeStamp = time2 + " hour";
                        }
                    }
                } else {
                    if (time % 60 != 0) {
                        if (time % 60 >= 30) {
                            timeStamp = time1 + 1 + " min";
                        } else {
                            timeStamp = time1 + " min";
                        }
                    } else {
                        timeStamp = time1 + " min";
                    }
                }
            } else {
                // Negative input also lands here: "-5000" gives "-5 sec".
                timeStamp = time + " sec";
            }
        } catch (Exception ignored) {
        }
        return timeStamp;
    }
}
