package com.lantazo.voicecall;

import android.view.View;

import com.lantazo.util.AppUtils2;
import com.lantazo.ringlite.R;

/**
 * Sets the presence text and icon on the call log details screen from a status string and a device
 * type string.
 */
class CallLogStatusUpdater implements Runnable {
    final CallLogDetailsActivity activity;
    final String status;
    final String deviceType;

    CallLogStatusUpdater(CallLogDetailsActivity activity, String s, String s1) {
        this.activity = activity;
        status = s;
        deviceType = s1;
    }

    @Override
    public void run() {

        // A mood of 2 takes precedence: the do-not-disturb text and icon are shown whatever the
        // status and device type hold.
        if (activity.mood == 2) {
            activity.presenceStatusTextView.setVisibility(View.VISIBLE);
            activity.presenceStatusTextView.setText(R.string.doNotdisturb);
            activity.presenceStatusIcon.setVisibility(View.VISIBLE);
            activity.presenceStatusIcon.setImageResource(com.lantazo.ringlite.R.drawable.do_not_disturb);

        } else if (status.equals("" + AppUtils2.STATUS_ONLINE)) {
            activity.presenceStatusTextView.setVisibility(View.VISIBLE);
            activity.presenceStatusTextView.setText(R.string.online);
            activity.presenceStatusIcon.setVisibility(View.VISIBLE);
            if (activity.presenceStatusIcon != null) {
                // Device types "1" to "6" each pick an icon. Any other value leaves the icon's
                // previous image in place.
                if (deviceType.equals("1")) {
                    activity.presenceStatusIcon.setImageResource(com.lantazo.ringlite.R.drawable.desktop_online);
                } else if (deviceType.equals("2")) {
                    activity.presenceStatusIcon.setImageResource(com.lantazo.ringlite.R.drawable.android_online);
                } else if (deviceType.equals("3")) {
                    activity.presenceStatusIcon.setImageResource(com.lantazo.ringlite.R.drawable.apple_online);
                } else if (deviceType.equals("4")) {
                    activity.presenceStatusIcon.setImageResource(R.drawable.windows_online);
                } else if (deviceType.equals("5")) {
                    activity.presenceStatusIcon.setImageResource(R.drawable.web_online);
                } else if (deviceType.equals("6")) {
                    activity.presenceStatusIcon.setImageResource(R.drawable.away);
                }
            }
        } else if (status == "3 ") {
            activity.presenceStatusTextView.setVisibility(View.VISIBLE);
            activity.presenceStatusTextView.setText(activity.lastSeenTime);
            activity.presenceStatusIcon.setVisibility(View.GONE);
            activity.presenceStatusIcon.setImageResource(R.drawable.away);
        } else {
            activity.presenceStatusTextView.setVisibility(View.VISIBLE);
            activity.presenceStatusTextView.setText(activity.lastSeenTime);
            activity.presenceStatusIcon.setVisibility(View.GONE);
            activity.presenceStatusIcon.setImageResource(R.drawable.away);
        }
    }
}
