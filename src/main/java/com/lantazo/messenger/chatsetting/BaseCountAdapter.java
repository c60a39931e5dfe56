/*
 * Abstract base whose subclasses only have to report their item count.
 */
package com.lantazo.messenger.chatsetting;

public abstract class BaseCountAdapter {
  public abstract int getItemCount();
}
