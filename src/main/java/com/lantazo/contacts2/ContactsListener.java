package com.lantazo.contacts2;

/**
 * Declares no methods; the fragment only sets its reference to null in onDetach().
 */
public interface ContactsListener {
}
