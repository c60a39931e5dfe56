/*
 * Applies the result of a block or unblock request (event 1023) to the panel on the main thread.
 * For an item about this panel's user, isHidden marks success. On success the button label follows
 * isSelected, isPinned may re-derive chat access from the profile, blockByMe flips and the dialogs
 * are rebuilt. On failure a toast is shown, and the profile dialog is refreshed in both cases.
 */
package com.lantazo.messenger.chat2;

import com.lantazo.contacts2.ShortProfileDialogFragment;
import com.lantazo.messenger.common.ToastUtils;
import com.lantazo.messenger.events.ListItem;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.util.Logger;

    class BlockStatusUpdater implements Runnable {
        final ChatBlockPanel panel;
        final  Object payload;
        BlockStatusUpdater(ChatBlockPanel panel,Object payload){this.panel = panel;this.payload = payload;}
        @Override
        public void run() {
            ListItem item = (ListItem) payload;
            if (item.getUpdatedTime() == panel.userId) {
                Logger.log(panel.TAG, "ChatUserBlockPanelonReceivedAction>>>" + item.isHidden());
                if (item.isHidden()) {
                    // When isSelected is true the button offers unblock; when it is false the
                    // button offers block and the chat access flag is cleared.
                    if (item.isSelected()) {
                        panel.blockButton.setText(App.getAppContext().getResources().getString(R.string.unblock_text));
                    } else {
                        panel.blockButton.setText(App.getAppContext().getResources().getString(R.string.block_fragment));
                        panel.chatAccessDisabled = false;
                    }
                    if (item.isPinned()) {
                        // A chat access value of 0 counts as disabled, the same rule that
                        // checkChatAccess and generateBlockPanel use.
                        panel.chatAccessDisabled = (panel.profile.getChatAccess() == 0) ? true : false;
                    }
                    // Request succeeded, so the own block state flips
                    panel.blockByMe = panel.blockByMe ? false : true;
                    // generateBlockPanel reads blockByMe again from chatUser before it picks a
                    // dialog, so the stored value decides what appears next.
                    panel.generateBlockPanel();
                } else {
                    ToastUtils.showToast(panel.getContext(), panel.getContext().getString(R.string.block_fail));
                }
                ShortProfileDialogFragment.refreshIfShowing();
            }
        }
    }
