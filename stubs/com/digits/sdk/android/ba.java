// Stand-in for the Digits SDK's (phone number verification, a sign-in service) configuration
// builder, under the name and members the app's code calls. Not the vendor's code.
package com.digits.sdk.android;

/** Collects the callback, the number to verify, the e-mail option and the theme of one verification. */
public class ba {
    g callback;
    String phoneNumber;
    boolean emailCollection;
    int themeResId;

    /** Sets the callback. */
    public ba a(g callback) {
        this.callback = callback;
        return this;
    }

    /** Sets the phone number to verify. */
    public ba a(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        return this;
    }

    /** Sets whether an e-mail address is asked for as well. */
    public ba a(boolean emailCollection) {
        this.emailCollection = emailCollection;
        return this;
    }

    /** Sets the theme of the verification screen. */
    public ba a(int themeResId) {
        this.themeResId = themeResId;
        return this;
    }

    /** Builds the configuration handed to an.a(..). */
    public ba a() {
        ba config = new ba();
        config.callback = callback;
        config.phoneNumber = phoneNumber;
        config.emailCollection = emailCollection;
        config.themeResId = themeResId;
        return config;
    }
}
