// Stand-in for the Digits SDK's (phone number verification, a sign-in service) DigitsException.
// Not the vendor's code.
package com.digits.sdk.android;

public class DigitsException extends RuntimeException {
    public DigitsException(String message) {
        super(message);
    }
}
