package com.lantazo.ringlite;

/**
 * Attribute arrays of the app's custom views, read with obtainStyledAttributes.
 */
public class ViewStyleables {
    public static final int[] PinEntryView = R.styleable.PinEntryView;
    public static final int[] ShimmerView = R.styleable.ShimmerView;
}
