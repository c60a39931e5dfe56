package com.lantazo.ringlite;

/**
 * Attribute arrays of the app's custom views, declared in res/values/attrs.xml. Each array lists
 * its attributes in the order of the indices its view reads from the TypedArray.
 */
public final class ViewStyleables {

    /**
     * Read by ShimmerViewHelper: 0 highlight color.
     */
    public static final int[] ShimmerView = {
            R.attr.shimmerHighlightColor
    };

    /**
     * Read by PinEntryView: 0 digit count, 1 box width, 2 box height, 3 box spacing, 4 box
     * background, 5 text size, 6 text color, 7 stroke color, 8 elevation, 9 text, 10 accent color,
     * 11 stroke width, 12 input mode.
     */
    public static final int[] PinEntryView = {
            R.attr.pinDigitCount,
            R.attr.pinBoxWidth,
            R.attr.pinBoxHeight,
            R.attr.pinBoxSpacing,
            R.attr.pinBoxBackground,
            R.attr.pinTextSize,
            R.attr.pinTextColor,
            R.attr.pinStrokeColor,
            R.attr.pinElevation,
            R.attr.pinText,
            R.attr.pinAccentColor,
            R.attr.pinStrokeWidth,
            R.attr.pinInputMode
    };

    private ViewStyleables() {
    }
}
