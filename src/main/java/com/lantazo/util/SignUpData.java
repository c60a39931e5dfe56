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
}
