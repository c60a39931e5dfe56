/*
 * Shows a contact's presence on the call-log details screen by setting the status text and status
 * icon from a status string and a device-type string. Mood 2 outranks any status and shows
 * do-not-disturb. Online status shows "online" and an icon picked by device type. Any other status
 * shows the activity's last-seen time and hides the icon.
 */
package com.lantazo.voicecall;

import android.view.View;

import com.lantazo.util.AppUtils;
import com.lantazo.ringlite.R;

class CallLogStatusUpdater implements Runnable {
    final CallLogDetailsActivity activity;
    final String status;
    final String deviceType;

    CallLogStatusUpdater(CallLogDetailsActivity activity, String status, String deviceType) {
        this.activity = activity;
        this.status = status;
        this.deviceType = deviceType;
    }

    @Override
    public void run() {

        // Mood is checked before status, so with mood 2 the status and device type are never read.
        if (activity.mood == 2) {
            activity.presence_status_tv.setVisibility(View.VISIBLE);
            activity.presence_status_tv.setText(R.string.doNotdisturb);
            activity.presenceStatusImageView.setVisibility(View.VISIBLE);
            activity.presenceStatusImageView.setImageResource(com.lantazo.ringlite.R.drawable.do_not_disturb);

        } else if (status.equals("" + AppUtils.STATUS_ONLINE)) {
            activity.presence_status_tv.setVisibility(View.VISIBLE);
            activity.presence_status_tv.setText(R.string.online);
            activity.presenceStatusImageView.setVisibility(View.VISIBLE);
            if (activity.presenceStatusImageView != null) {
                // Device type is matched as a string from "1" to "6". Any other value sets no new
                // image, so the now-visible icon keeps whatever image it last held.
                if (deviceType.equals("1")) {
                    activity.presenceStatusImageView.setImageResource(com.lantazo.ringlite.R.drawable.desktop_online);
                } else if (deviceType.equals("2")) {
                    activity.presenceStatusImageView.setImageResource(com.lantazo.ringlite.R.drawable.android_online);
                } else if (deviceType.equals("3")) {
                    activity.presenceStatusImageView.setImageResource(com.lantazo.ringlite.R.drawable.apple_online);
                } else if (deviceType.equals("4")) {
                    activity.presenceStatusImageView.setImageResource(R.drawable.windows_online);
                } else if (deviceType.equals("5")) {
                    activity.presenceStatusImageView.setImageResource(R.drawable.web_online);
                } else if (deviceType.equals("6")) {
                    activity.presenceStatusImageView.setImageResource(R.drawable.away);
                }
            }
        } else if (status == "3 ") {
            // This branch and the final else set identical views: last-seen text visible, icon
            // gone, with the away image assigned though hidden.
            activity.presence_status_tv.setVisibility(View.VISIBLE);
            // lastSeenTime is read from the activity when the runnable runs, not when it was
            // built.
            activity.presence_status_tv.setText(activity.lastSeenTime);
            activity.presenceStatusImageView.setVisibility(View.GONE);
            activity.presenceStatusImageView.setImageResource(R.drawable.away);
        } else {
            activity.presence_status_tv.setVisibility(View.VISIBLE);
            activity.presence_status_tv.setText(activity.lastSeenTime);
            activity.presenceStatusImageView.setVisibility(View.GONE);
            activity.presenceStatusImageView.setImageResource(R.drawable.away);
        }
    }
}
