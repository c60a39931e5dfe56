package com.lantazo.util;

import java.io.Serializable;

/**
 * Serializable: adding, removing or retyping fields changes the serialized form.
 */
public class SignUpData implements Serializable {

    public String firstName;
    public String lastName;
    public String ringId;
    public String email;
    public String phoneNumber;
    public String countryCode;
    public String password;
    public String sessionToken;
    public String deviceId;
    public int attempts = 0;
    public boolean isVerified = false;
    public boolean isNewUser = false;
    /**
     * Stays 0 unless a failed response supplies rc.
     */
    public int errorCode = 0;
    public boolean success = false;
    public String message;
    /**
     * Fields the sign-in, sign-up and recovery screens fill and the requests read.
     */
    public String name;
    public String userId;
    public String utId;
    public int type;
    public int loginType;
    public int signInType;
    public int signUpType;
    public int signupMode;
    public String mobile;
    public String mobileNumber;
    public String savedNumber;
    public String mobileDialCode;
    public String mobileDialingCode;
    public String dialCode;
    public String dialingCode;
    public String countryName;
    public String countryFlag;
    public String flagName;
    public String emailAddress;
    public boolean mobileConfirmed = false;
    public boolean emailConfirmed = false;
    public boolean mobileVerified = false;
    public boolean isPickedEmail = false;
    public boolean isPickedMobile = false;
    public String socialId;
    public String socialToken;
    public int socialStatus;
    public String verificationCode;
    public String verifyCode;
}
