/*
 * Empty interface; BlockContactFragment keeps one in a field and clears it on detach.
 */
package com.lantazo.contacts2;

public interface BlockListCallback {
}
