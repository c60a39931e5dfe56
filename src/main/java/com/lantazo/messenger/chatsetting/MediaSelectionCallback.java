/*
 * Callback with a hook that receives an int result and a separate completion hook.
 */
package com.lantazo.messenger.chatsetting;

public interface MediaSelectionCallback {

  void onResult(int result);

  void onComplete();
}
