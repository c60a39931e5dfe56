package com.lantazo.ringlite;

/**
 * Request codes of the screens started for a result.
 */
public class Constants {
    /** CountryPickerActivity, started from the sign-in screen. */
    public static final int COUNTRY_ITEM = 1002;
}
