/*
 * Mixes small helpers: a once-a-day contact sync check stored in FeedPrefs, initials from a name,
 * a Glide profile image load and one PrefsHelper read.
 */
package com.lantazo.util;

import android.content.Context;
import android.text.TextUtils;

import com.lantazo.contacts.db.PrefsHelper;
import com.lantazo.ringlite.App;
import com.lantazo.widgets.ProfileImageView;

public class ImageLoader {


    public static boolean isContactSyncNeeded(Context context) {
        long preContactSyncTime = FeedPrefs.getLong("phone_contact_sync_time", 0L);
        // True once more than 24 hours (86,400,000 ms) have passed since markContactSyncTime. With
        // no stored time the default 0 makes it true.
        return ((System.currentTimeMillis() - preContactSyncTime) > (1000 * 60 * 60 * 24));
    }

    public static void markContactSyncTime(Context context) {
        FeedPrefs.putLong("phone_contact_sync_time", System.currentTimeMillis());
    }


    public static String getInitials(String fullName) {

        Logger.warn("FULL NAME", fullName);
        String initials = "";
        if (fullName != null) {
            // Splits on single spaces and takes the upper-cased first letter of at most the first
            // two pieces. Empty pieces add nothing but still count, so "ada  lovelace" splits into
            // "ada", "", "lovelace" and gives only "A". Null gives "".
            String[] names = fullName.split(" ");
            int noOfName = 2;

            if (names.length <= 2) {
                noOfName = names.length;
            }

            for (int i = 0; i < noOfName; i++) {
                if (names[i].length() > 0)
                    initials = initials + String.valueOf(Character.toUpperCase(names[i].charAt(0)));
            }
        }

        return initials;
    }


    public static void loadProfileImage(com.bumptech.glide.RequestManager requestManager, ProfileImageView imageView, String profileImageLocal, String imageUrl, int style) {
        ProfileImageTarget profileImageTarget = new ProfileImageTarget(imageView, imageView, imageUrl, style);
        // Loads the local path, or "" when it is null or empty, and keeps the original data in the
        // disk cache. The target also receives imageUrl and style.
        requestManager
                .load(TextUtils.isEmpty(profileImageLocal) ? "" : profileImageLocal)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE)
                .into(profileImageTarget);
    }


    public static int getPreuifc() {
        PrefsHelper pRrefsHelper = PrefsHelper.getInstance(App.getAppContext());

        return pRrefsHelper.getInt("preuifc", 0);
    }
}
