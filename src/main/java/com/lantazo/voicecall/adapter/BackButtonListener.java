/*
 * Returns the quick busy-reply popup from the custom-text editor to the message list. It clears
 * the shared sent flag, so closing the popup afterwards resumes ringing.
 */
package com.lantazo.voicecall.adapter;

import android.view.View;

class BackButtonListener implements View.OnClickListener {

    private final QuickBusyMsgAdapter adapter;

    BackButtonListener(QuickBusyMsgAdapter quickBusyMsgAdapter) {
        adapter = quickBusyMsgAdapter;
    }

    @Override
    public void onClick(View view) {
        QuickBusyMsgAdapter.messageSent = false;
        adapter.sendButton.setVisibility(View.VISIBLE);
        adapter.doneButton.setVisibility(View.GONE);
        adapter.listView.setVisibility(View.VISIBLE);
        adapter.customLayout.setVisibility(View.GONE);
    }
}
