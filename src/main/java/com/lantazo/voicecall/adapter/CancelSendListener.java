/*
 * Handles the negative button of the custom-message confirmation dialog. The typed text is still
 * sent as the busy reply, but unlike ConfirmSendListener it is not stored as a custom message.
 * Steps run in order: close the dialog, stop call media, log the incoming call, send the message
 * and call BusyWithMessage, dismiss the popup, then run the finish callback.
 */
package com.lantazo.voicecall.adapter;

import android.content.DialogInterface;

import com.lantazo.util.Logger;
import com.lantazo.voicecall.CallLogs;
import com.lantazo.voicecall.QuickMessageHelper;
import com.lantazo.voicecall.VoiceCallEventHandler;
import com.lantazo.voicesdk.CallProperty;
import com.lantazo.voicesdk.VoiceChat;

class CancelSendListener implements DialogInterface.OnClickListener {

    final long callId;
    final String text;
    final FinishCallback finishListener;
    QuickBusyMsgAdapter adapter;

    CancelSendListener(QuickBusyMsgAdapter quickBusyMsgAdapter, long cid, String packet, FinishCallback finish) {
        adapter = quickBusyMsgAdapter;
        callId = cid;
        text = packet;
        finishListener = finish;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
        VoiceCallEventHandler.getInstance().stopCallMedia();
        int callMediaType = CallProperty.getInstance().getCurrentCallMediaType();
        // Media type 2 is logged with type 2, and every other media type is logged with 1.
        if (callMediaType == 2) {
            CallLogs.addIncomingCallLog(callId, adapter.peerRingId, 0L, 2);
        } else {
            CallLogs.addIncomingCallLog(callId, adapter.peerRingId, 0L, 1);
        }

        String handPacketId = QuickMessageHelper.sendMessage(adapter.tag, callId, text);
        // A null packet ID skips BusyWithMessage, but the popup still closes and the callback
        // still runs.
        if (handPacketId != null) {
            Logger.debug(adapter.tag, "Sender packetId:" + handPacketId);
            VoiceChat.getInstance().BusyWithMessage(callId, text, handPacketId);
        }
        adapter.popup.dismiss();
        Logger.debug(adapter.tag, "showQuickBusyMsgDialog Finish screen  " + finishListener);
        if (finishListener != null) {
            Logger.debug(adapter.tag, "showQuickBusyMsgDialog Finish screen");
            finishListener.onFinished();
        }
    }
}
