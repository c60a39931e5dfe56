// Stand-in for the Digits SDK's (phone number verification, a sign-in service) DigitsSession,
// handed to AuthCallback.success. Not the vendor's code.
package com.digits.sdk.android;

public class DigitsSession extends ca {
    DigitsSession(long id, String phoneNumber) {
        super(id, phoneNumber);
    }
}
