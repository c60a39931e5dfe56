/*
 * Handles the send button of the custom-text editor. Trimmed, non-blank text goes to the
 * confirmation dialog; empty input shows a short toast and keeps the editor open.
 */
package com.lantazo.voicecall.adapter;

import android.view.View;
import android.widget.Toast;

import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.voicecall.IncomingRingCallScreen;

class CustomMsgSendListener implements View.OnClickListener {

    private final QuickBusyMsgAdapter adapter;

    private final long callId;
    private final FinishCallback finishListener;
    private final IncomingRingCallScreen screen;

    CustomMsgSendListener(QuickBusyMsgAdapter quickBusyMsgAdapter, long cid, FinishCallback callback, IncomingRingCallScreen callScreen) {
        adapter = quickBusyMsgAdapter;
        callId = cid;
        finishListener = callback;
        screen = callScreen;
    }

    @Override
    public void onClick(View view) {
        // The shared flag is set before the input is checked, so it stays true even when the toast
        // path is taken.
        QuickBusyMsgAdapter.messageSent = true;
        String packetId = adapter.customInput.getText().toString().trim();
        // Whitespace-only input trims to empty and takes the toast path.
        if (packetId.length() > 0) {
            adapter.showSendConfirm(callId, packetId, finishListener);
        } else {
            Toast.makeText(screen, App.getAppContext().getString(R.string.write_custom_message), Toast.LENGTH_SHORT).show();
        }
    }
}
