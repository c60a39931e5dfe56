/*
 * Declares a package-private class that has no members and no behavior.
 */
package com.lantazo.messenger.groupchat.adapter;

class EmptyPlaceholder {

}
