package com.lantazo.messenger.chatsetting;

/**
 * Reports an int result and, separately, completion.
 */
public interface ChatSettingsCallback2 {

  void onResult(int result);

  void onComplete();
}
