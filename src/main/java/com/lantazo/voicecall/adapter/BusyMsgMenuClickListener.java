/*
 * Handles taps on a row's delete button by opening the delete/cancel options dialog for that
 * message. It passes the adapter's own list, so a deletion updates the rows this adapter binds.
 */
package com.lantazo.voicecall.adapter;

import android.view.View;

import com.lantazo.voicecall.QuickMessageHelper;

class BusyMsgMenuClickListener implements View.OnClickListener {

    private final QuickBusyMsgAdapter adapter;

    private final QuickMessageHelper message;
    private final String text;

    BusyMsgMenuClickListener(QuickBusyMsgAdapter quickBusyMsgAdapter, QuickMessageHelper helper, String packetId) {
        adapter = quickBusyMsgAdapter;
        message = helper;
        text = packetId;
    }

    @Override
    public void onClick(View v) {
        adapter.showMessageOptions(adapter, adapter.busyMessages, message, text);
    }
}
