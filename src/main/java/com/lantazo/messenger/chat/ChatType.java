/*
 * Selects how ChatBase keys, saves and notifies a message.
 */
package com.lantazo.messenger.chat;

public enum ChatType {
    FRIEND, GROUP
}
