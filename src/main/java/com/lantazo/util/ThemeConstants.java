/*
 * Holds mode ints, image-kind ints and folder-name strings, plus one helper that tints the
 * platform overscroll glow with the app colour. The mode fields hold values from 0 to 4. All
 * fields are public static and not final, so their values can be changed at run time.
 */
package com.lantazo.util;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import com.lantazo.ringlite.R;

public class ThemeConstants {

    public static int modeY = 1;
    public static int modeX = 0;
    public static int modeS = 0;
    public static int modeR = 1;
    public static String userIdKey = "userid";
    public static String defaultFolder = "default";
    public static String coverImagesFolder = "coverimages";
    public static String profileImagesFolder = "profileimages";
    public static int modeQ = 3;
    public static int modeP = 4;
    public static int modeO = 1;
    public static int modeN = 2;
    public static int modeM = 1;
    public static int modeL = 0;
    public static int modeK = 2;
    public static int modeJ = 1;
    public static int modeI = 3;
    public static int modeH = 2;
    public static int modeG = 1;
    public static int modeF = 0;
    public static int modeE = 2;
    public static int modeD = 1;
    public static int modeC = 2;
    public static int modeB = 1;
    public static int modeA = 0;

    /**
     * Image kinds of the upload requests (imT): 2 a profile image, 3 a cover image. The own
     * profile image and the image shown by default are profile images.
     */
    public static int PROFILE_IMAGE_TYPE = 2;
    public static int COVER_IMAGE_TYPE = 3;
    /**
     * SELF_IMAGE_TYPE and imageType copy PROFILE_IMAGE_TYPE's value at class init, so a later
     * change to PROFILE_IMAGE_TYPE does not reach them. imageType is itself reassignable.
     */
    public static int SELF_IMAGE_TYPE = PROFILE_IMAGE_TYPE;
    public static int imageType = PROFILE_IMAGE_TYPE;

    public static void applyOverscrollTint(Context context) {
        if (AppUtils.getSdkVersion() < 21) {
            // From SDK 21 up this method does nothing. If the platform lacks this drawable,
            // getIdentifier returns 0 and getDrawable throws Resources.NotFoundException, which is
            // not caught here.
            int glowId = context.getResources().getIdentifier("overscroll_glow", "drawable", "android");
            Drawable glow = context.getResources().getDrawable(glowId);
            glow.setColorFilter(context.getResources().getColor(R.color.ringIDColor),
                    PorterDuff.Mode.SRC_ATOP);
        }
    }
}
