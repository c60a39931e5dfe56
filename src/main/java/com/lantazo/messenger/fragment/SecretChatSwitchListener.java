/*
 * Reacts to the secret-chat switch. Turning it on enables and highlights the timer picker and
 * applies the self-destruct time. Turning it off clears both stored preferences for this friend,
 * reloads the time and disables the picker. Either way, secretChatEnabled ends up equal to
 * isChecked.
 */
package com.lantazo.messenger.fragment;

import android.widget.CompoundButton;

import com.lantazo.ringlite.R;
import com.lantazo.util.Logger;
import com.lantazo.util.ServerConfig;

class SecretChatSwitchListener
        implements CompoundButton.OnCheckedChangeListener {

    final SingleFriendChatFragment chat;

    SecretChatSwitchListener(SingleFriendChatFragment chp) {
        chat = chp;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Logger.debug("SingleFriendChatActivity", "secretChatSwitchView  onCheckedChanged  " + isChecked);
        if (isChecked) {
            chat.secretChatText.setTextColor(-1);
            chat.timePickerH.setTouchEnable(true);
            chat.applySelfDestructTime();
            // Setting the switch to the state it already has does not fire this listener again,
            // since CompoundButton notifies only on a change.
            chat.secretChatSwitch.setChecked(true);
            chat.timePickerH.setActiveColor();
            chat.timePickerH.refreshMainText();
            chat.secretChatEnabled = true;
        } else {
            // Each key is the config prefix followed by chat.lastMessageTime, so each friend has
            // its own status and timeout; the timeout is reset to 0.
            com.lantazo.messenger.prefs.AppPreferences.putBoolean((new StringBuilder()).append(ServerConfig.timerStatusChatKey).append(chat.lastMessageTime).toString(), false);
            com.lantazo.messenger.prefs.AppPreferences.putInt((new StringBuilder()).append(ServerConfig.chatTimeoutKey).append(chat.lastMessageTime).toString(), 0);
            chat.loadSelfDestructTime();
            chat.timePickerH.setInactiveColor();
            chat.secretChatText.setTextColor(chat.getResources().getColor(R.color.write_post_text_color));
            chat.timePickerH.setTouchEnable(false);
            chat.secretChatSwitch.setChecked(false);
            chat.secretChatEnabled = false;
        }
    }
}
