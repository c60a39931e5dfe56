/*
 * Two kinds of contact address: a phone number or an email.
 */
package com.lantazo.contacts2;

public enum ContactType {
    Phone, Email
}
