/*
 * Handles the positive button of the custom-message confirmation dialog: the typed text is stored
 * as a custom message if not already known, then sent as the busy reply. The sequence matches
 * CancelSendListener (close dialog, stop media, log call, send, dismiss, finish), with the store
 * step placed between logging and sending.
 */
package com.lantazo.voicecall.adapter;

import android.content.DialogInterface;

import com.lantazo.util.AppUtils;
import com.lantazo.util.Logger;
import com.lantazo.voicecall.CallLogs;
import com.lantazo.voicecall.QuickMessageHelper;
import com.lantazo.voicecall.VoiceCallEventHandler;
import com.lantazo.voicecall.calllog.CallLogDatabase;
import com.lantazo.voicesdk.CallProperty;
import com.lantazo.voicesdk.VoiceChat;

class ConfirmSendListener implements DialogInterface.OnClickListener {

    private final QuickBusyMsgAdapter adapter;

    final long callId;
    final String text;
    private final FinishCallback finishListener;

    ConfirmSendListener(QuickBusyMsgAdapter quickBusyMsgAdapter, long cid, String packet, FinishCallback finishCallback) {
        adapter = quickBusyMsgAdapter;
        callId = cid;
        text = packet;
        finishListener = finishCallback;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
        VoiceCallEventHandler.getInstance().stopCallMedia();
        int callMediaType = CallProperty.getInstance().getCurrentCallMediaType();
        if (callMediaType == 2) {
            CallLogs.addIncomingCallLog(callId, adapter.peerRingId, 0L, 2);
        } else {
            CallLogs.addIncomingCallLog(callId, adapter.peerRingId, 0L, 1);
        }

        // The helper keeps the typed text in its packet ID and a freshly generated ID as its
        // message text. Type 1 marks it custom, so its row later shows a delete button.
        QuickMessageHelper helper = new QuickMessageHelper();
        helper.setMessageText(AppUtils.generateRandomId());
        helper.setPacketId(text);
        helper.setMessageType(1);
        // Skips the save when the database already holds this text, so repeating a message adds no
        // duplicate entry.
        if (!CallLogDatabase.getInstance(adapter.screen).hasCustomMessageText(helper.getPacketId()))
            CallLogDatabase.getInstance(adapter.screen).saveCustomMessage(helper);
        String handPacketId = QuickMessageHelper.sendMessage(adapter.tag, callId, text);
        if (handPacketId != null) {
            Logger.debug(adapter.tag, "Sender packetId yes:" + handPacketId);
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
