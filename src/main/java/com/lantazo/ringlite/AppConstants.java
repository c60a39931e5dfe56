package com.lantazo.ringlite;

/**
 * Application-wide state flags.
 */
public class AppConstants {
    /**
     * True after a new account was registered in this process, so the first sign-in welcomes the
     * user instead of welcoming them back.
     */
    public static boolean NEW_LOGIN = false;
}
