// Stand-in for the Digits SDK's (phone number verification, a sign-in service) AuthCallback,
// which the app's callbacks implement. Not the vendor's code.
package com.digits.sdk.android;

public interface AuthCallback extends g {
}
