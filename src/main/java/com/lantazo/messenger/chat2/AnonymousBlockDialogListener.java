/*
 * Handles the cancel button of the anonymous-chat block dialog by showing the panel's fake bar and
 * bringing it to the front.
 */
package com.lantazo.messenger.chat2;

import android.view.View;

    class AnonymousBlockDialogListener implements View.OnClickListener {
        final ChatBlockPanel panel;
        AnonymousBlockDialogListener(ChatBlockPanel panel){this.panel = panel;}
        @Override
        public void onClick(View v) {
            panel.setVisibilityFakeBar(true);
        }

    }
