/*
 * Handles taps on a busy-message row. The last two rows act as controls: one closes the popup and
 * the other opens the custom-text editor. Any other row sends its text as the busy reply: call
 * media stops, an incoming call log entry is written, the message is sent with BusyWithMessage,
 * then the popup closes and the finish callback runs.
 */
package com.lantazo.voicecall.adapter;

import android.view.View;

import com.lantazo.util.Logger;
import com.lantazo.voicecall.CallLogs;
import com.lantazo.voicecall.QuickMessageHelper;
import com.lantazo.voicecall.VoiceCallEventHandler;
import com.lantazo.voicesdk.CallProperty;
import com.lantazo.voicesdk.VoiceChat;

class BusyMsgSelectListener implements View.OnClickListener {

    private final QuickBusyMsgAdapter adapter;
    private final QuickMessageHelper message;
    private final int position;

    BusyMsgSelectListener(QuickBusyMsgAdapter quickBusyMsgAdapter, QuickMessageHelper helper, int adapterPosition) {
        adapter = quickBusyMsgAdapter;
        message = helper;
        position = adapterPosition;
    }

    @Override
    public void onClick(View v) {
        Logger.debug(adapter.tag, "selectBusyMsg 111===" + QuickBusyMsgAdapter.messageSent);
        String packetId = message.getPacketId();
        // The rows end with the string-array items, so the last two positions come from that
        // array. With 3 stored custom messages and 5 array items, size is 8: position 7 closes the
        // popup and position 6 opens the editor.
        if (position == (adapter.busyMessages.size() - 1)) {
            adapter.popup.dismiss();
        } else if (position == (adapter.busyMessages.size() - 2)) {
            adapter.customInput.setText("");
            adapter.listView.setVisibility(View.GONE);
            adapter.customLayout.setVisibility(View.VISIBLE);
        } else {
            // Set before dismissal so PopupDismissListener leaves the ringtone and vibration
            // stopped.
            QuickBusyMsgAdapter.messageSent = true;
            VoiceCallEventHandler.getInstance().stopCallMedia();
            int callMediaType = CallProperty.getInstance().getCurrentCallMediaType();
            if (callMediaType == 2) {
                CallLogs.addIncomingCallLog(adapter.callId, adapter.peerRingId, 0L, 2);
            } else {
                CallLogs.addIncomingCallLog(adapter.callId, adapter.peerRingId, 0L, 1);
            }

            String handPacketId = QuickMessageHelper.sendMessage(adapter.tag, adapter.callId, packetId);
            // BusyWithMessage runs only when sendMessage returned a packet ID, but the popup is
            // dismissed either way.
            if (handPacketId != null) {
                Logger.debug(adapter.tag, "Sender hand packetId:" + handPacketId);
                VoiceChat.getInstance().BusyWithMessage(adapter.callId, packetId, handPacketId);
            }
            adapter.popup.dismiss();
            Logger.debug(adapter.tag, "showQuickBusyMsgDialog Finish screen  " + adapter.finishListener);
            if (adapter.finishListener != null) {
                Logger.debug(adapter.tag, "showQuickBusyMsgDialog Finish screen");
                adapter.finishListener.onFinished();
            }
        }
    }
}
