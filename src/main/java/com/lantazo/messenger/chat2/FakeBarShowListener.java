/*
 * Cancel handler for the unblock dialog: shows the panel's fake bar and brings it to the front.
 */
package com.lantazo.messenger.chat2;

import android.view.View;

    class FakeBarShowListener implements View.OnClickListener {
        final ChatBlockPanel panel;
        FakeBarShowListener(ChatBlockPanel panel){this.panel = panel;}
        @Override
        public void onClick(View v) {
            panel.setVisibilityFakeBar(true);
        }
    }
