// Stand-in for the Digits SDK's (phone number verification, a sign-in service) result callback type,
// under the name the app's code uses. Not the vendor's code.
package com.digits.sdk.android;

/** Receives the result of a verification started with an.a(..). */
public interface g {
    void success(DigitsSession session, String phoneNumber);

    void failure(DigitsException exception);
}
