package com.lantazo.contacts2;

/**
 * Declares no methods; the fragment only sets its reference to null in d().
 */
public interface ContactsListener {
}
