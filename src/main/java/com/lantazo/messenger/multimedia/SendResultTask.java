/*
 * Runs on the main looper with the result of one FileTransferTask and settles its placeholder
 * message through the MultimediaSender that started it. Delivery status 1 forwards the uploaded
 * JSON; other outcomes for types 7 to 10 go to markSendFailed with a string chosen by media type.
 */
package com.lantazo.messenger.multimedia;

import android.widget.Toast;

import com.lantazo.messenger.model.ChatMessage;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;

class SendResultTask implements Runnable {
    final FileTransferTask transfer;
    final ChatMessage message;

    SendResultTask(FileTransferTask transfer, ChatMessage message) {
        this.transfer = transfer;
        this.message = message;
    }

    @Override
    public void run() {
        try {
            // Only delivery status 1 (uploaded) leads to updateMessagePath. Any other value marks the message
            // failed.
            if (message.getDeliveryStatus() == 1) {
                // The arguments are passed as FileTransferTask holds them: recipientId carries the
                // packet id, mediaType arrives as width and status, the duration value, as height.
                transfer.owner.updateMessagePath(message.getJsonData(), transfer.recipientId, transfer.mediaType, transfer.status);
            } else if (transfer.mediaType == 10) {
                // currentPath is the original message JSON, which markSendFailed puts back on the
                // placeholder so resendMessage can reuse it.
                transfer.owner.markSendFailed(App.getAppContext().getResources().getString(R.string.image_sending_fail), transfer.recipientId, transfer.currentPath);
            } else if (transfer.mediaType == 7) {
                transfer.owner.markSendFailed(App.getAppContext().getResources().getString(R.string.image_sending_fail), transfer.recipientId, transfer.currentPath);
            } else if (transfer.mediaType == 8) {
                transfer.owner.markSendFailed(App.getAppContext().getResources().getString(R.string.audio_sending_fail), transfer.recipientId, transfer.currentPath);
            } else if (transfer.mediaType == 9) {
                transfer.owner.markSendFailed(App.getAppContext().getResources().getString(R.string.video_sending_fail), transfer.recipientId, transfer.currentPath);
            }
        } catch (Exception e) {
            // A null message reaches this catch through getDeliveryStatus. It gets a toast and then
            // failure marking. Types outside 7–10 are not marked in either path.
            Toast.makeText(App.getAppContext(), App.getAppContext().getResources().getString(R.string.fail_to_send_file), Toast.LENGTH_SHORT).show();
            // An exception from updateMessagePath or markSendFailed inside the try also ends up
            // here, so a message can be marked failed after its success update has started.
            if (transfer.mediaType == 10) {
                transfer.owner.markSendFailed(App.getAppContext().getResources().getString(R.string.image_sending_fail), transfer.recipientId, transfer.currentPath);
            } else if (transfer.mediaType == 7) {
                transfer.owner.markSendFailed(App.getAppContext().getResources().getString(R.string.image_sending_fail), transfer.recipientId, transfer.currentPath);
            } else if (transfer.mediaType == 8) {
                transfer.owner.markSendFailed(App.getAppContext().getResources().getString(R.string.audio_sending_fail), transfer.recipientId, transfer.currentPath);
            } else if (transfer.mediaType == 9) {
                transfer.owner.markSendFailed(App.getAppContext().getResources().getString(R.string.video_sending_fail), transfer.recipientId, transfer.currentPath);
            }
        }
    }
}
