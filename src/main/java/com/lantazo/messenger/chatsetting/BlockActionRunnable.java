/*
 * Applies the result of a 1023 event to the chat settings screen on the UI thread;
 * SingleChatSettingsActivity.onActivity posts it there. Only an event whose getUpdatedTime equals
 * the open friendId is used, and isHidden marks success. On success, isPinned chooses between
 * re-syncing the chat-access switch from the stored profile and rewriting the block row label,
 * where isSelected picks the unblock or the block wording. Any matching event, successful or not,
 * refreshes a short profile dialog if one is showing.
 */
package com.lantazo.messenger.chatsetting;

import com.lantazo.contacts.db.UserSession;
import com.lantazo.contacts2.ShortProfileDialogFragment;
import com.lantazo.messenger.chat2.ChatConstants;
import com.lantazo.messenger.common.ToastUtils;
import com.lantazo.messenger.events.ListItem;
import com.lantazo.model.Profile;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.util.Logger;

class BlockActionRunnable implements Runnable {

    final SingleChatSettingsActivity activity;
    final Object action;

    BlockActionRunnable(SingleChatSettingsActivity activity, Object action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void run() {
        ListItem listItem = (ListItem) action;
        // Events for other friends are dropped, so a single registration can serve several open
        // screens.
        if (listItem.getUpdatedTime() == activity.friendId) {
            Logger.debug(SingleChatSettingsActivity.TAG, SingleChatSettingsActivity.TAG + "onReceivedAction>>>" + listItem.isHidden());

            if (listItem.isHidden()) { // success
                ChatConstants.isLoading = true;
                // The switch is set from the stored profile, not from the event, so the profile
                // must already hold the new value.
                if (listItem.isPinned()) {
                    Profile profile = UserSession.getInstance(App.getAppContext()).getProfile(activity.friendId);
                    Logger.debug(SingleChatSettingsActivity.TAG, "initUI>>>" + profile.getChatAccess());
                    activity.setSwitchChecked(activity.chatAccessSwitch, profile.getChatAccess() == 1);
                } else {
                    Logger.debug(SingleChatSettingsActivity.TAG, SingleChatSettingsActivity.TAG + "onReceivedAction>>>" + listItem.isSelected());
                    // Both labels are rebuilt from friendName, so a name change made in
                    // refreshParticipants is picked up; isBlocked on the activity is not touched
                    // here.
                    if (listItem.isSelected()) {
                        activity.unblockText = String.format(App.getAppContext().getResources().getString(R.string.chat_unblock_friend), activity.friendName);
                        activity.blockFriendText.setText(activity.unblockText);
                    } else {
                        activity.blockText = String.format(App.getAppContext().getResources().getString(R.string.chat_block_friend), activity.friendName);
                        activity.blockFriendText.setText(activity.blockText);
                    }
                }
            } else {
                // A failure only shows a toast; the label and the switch keep their current state.
                ToastUtils.showToast(App.getAppContext(), App.getAppContext().getString(R.string.block_fail));
            }
            // Runs for every event that matches this friend, whether it succeeded or failed.
            ShortProfileDialogFragment.refreshIfShowing();
        }
    }
}
