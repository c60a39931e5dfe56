/*
 * Hooks for opening the background bottom-sheet menu and for accepting a chosen background.
 */
package com.lantazo.messenger.chatsetting;

public interface ChatSettingsCallback {
  void showMoreMenu(String caption, boolean submit);
  void onSetBackgroundOption();
}
