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
     * Fields the sign-in, sign-up and recovery screens fill and the requests read. One value has
     * one field: ringId is also the utId and the recovery user id; mobileDialingCode the dialing
     * code; mobileNumber the mobile number; emailAddress the email; signUpType the sign-in, sign-up
     * and login type ("lt": 1 ringID, 2 mobile, 3 email, 4 and 5 social). email and phoneNumber
     * above are the same values as emailAddress and mobileNumber, and nothing uses them.
     */
    public String name;
    public int signUpType;
    public String mobileNumber;
    public String savedNumber;
    public String mobileDialingCode;
    public String countryName;
    public String countryFlag;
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
}
