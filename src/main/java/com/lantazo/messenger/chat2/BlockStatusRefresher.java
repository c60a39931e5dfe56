/*
 * Runs on the main thread for event 1032 and reloads the panel's block flags; when the item is
 * selected it also rebuilds the dialogs. The profile dialog is refreshed after every run.
 */
package com.lantazo.messenger.chat2;

import com.lantazo.contacts2.ShortProfileDialogFragment;
import com.lantazo.messenger.events.ListItem;

    class BlockStatusRefresher implements Runnable {
        final ChatBlockPanel panel;
        final  Object payload;
        BlockStatusRefresher(ChatBlockPanel panel,Object payload){this.panel = panel;this.payload = payload;}
        @Override
        public void run() {
            ListItem item = (ListItem) payload;
            // Only an item whose getUpdatedTime equals the panel's userId touches this panel; any
            // other item reaches only the profile refresh below.
            if (item.getUpdatedTime() == panel.userId) {
                panel.refreshBlockState();
                if (item.isSelected()) {
                    panel.generateBlockPanel();
                }
            }
            ShortProfileDialogFragment.refreshIfShowing();
        }
    }
