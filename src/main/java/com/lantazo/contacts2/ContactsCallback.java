/*
 * A marker interface that declares no methods.
 */
package com.lantazo.contacts2;

public interface ContactsCallback {
}
