// Stand-in for the Digits SDK's (phone number verification, a sign-in service) session, under the
// name the app's code uses (AppUtils.logoutFabric). Not the vendor's code.
package com.digits.sdk.android;

/** One verified session: an id and the verified number. */
public class ca {
    private final long id;
    private final String phoneNumber;

    ca(long id, String phoneNumber) {
        this.id = id;
        this.phoneNumber = phoneNumber;
    }

    /** The session's id. */
    public long f() {
        return id;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
