/*
 * Handles a tap on one cell of the chat background grid. With no network it only shows a toast. A
 * downloaded entry opens the more-backgrounds menu through the adapter's callback. Any other entry
 * has its URL saved as the friend's thumbnail and full-size background through
 * ChatBackgroundPrefs, and then the callback is told a background was set.
 */
package com.lantazo.messenger.chatsetting;

import android.view.View;

import com.lantazo.messenger.common.ToastUtils;
import com.lantazo.messenger.groupchat.activity.GroupChatSettingsActivity;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.util.ChatBackgroundPrefs;
import com.lantazo.util.Logger;
import com.lantazo.util.NetworkUtils;

class BackgroundClickListener implements View.OnClickListener {

  final ChatBackgroundAdapter adapter;
  final BackgroundItem background;
  final int position;


  BackgroundClickListener(ChatBackgroundAdapter adapter, BackgroundItem background,
      int position) {
    this.adapter = adapter;
    this.background = background;
    this.position = position;
  }

  @Override
  public void onClick(View view) {
    if (!NetworkUtils.isNetworkAvailable(App.getAppContext())) {
      ToastUtils.showToastResource(App.getAppContext(), R.string.check_network);
    } else {
      if (background.isDownloaded()) {
        // Writes a static field of GroupChatSettingsActivity before the menu is shown, so every
        // reader of that field sees 0.
        GroupChatSettingsActivity.backgroundMode = 0;
        adapter.activity.showMoreMenu(App.getAppContext().getString(R.string.more_background), false);
      } else {
        // This is the same entry as background, because getView builds this listener from
        // backgrounds.get(position).
        String url = adapter.backgrounds.get(position).getUrl();
        ChatBackgroundPrefs.setThumbBackground(
            adapter.friendId,
            url);
        // the full-size image lives at the same URL without the "thumb" part
        String mainBg = url.contains("thumb") ? url.replace("thumb", "") : url;
        // replace removes every occurrence, so bg/thumb/12_thumb.png is stored as bg//12_.png.
        ChatBackgroundPrefs.setMainBackground(
            adapter.friendId, mainBg
        );
        // This listener only ever sets the special flag to true; it never clears it.
        if (ChatBackgroundPrefs.isValentinesDay()) {
          ChatBackgroundPrefs.setSpecialBackground(
              adapter.friendId, true
          );
        }
        Logger.debug("CHAT_BACKGROUND", "on click>>");
        adapter.activity.onSetBackgroundOption();
      }
    }
  }
}
