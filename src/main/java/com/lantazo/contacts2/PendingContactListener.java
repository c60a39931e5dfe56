/*
 * Empty interface; PendingContactFragment holds a field of this type and clears it in onDetach.
 */
package com.lantazo.contacts2;

public interface PendingContactListener {
}
