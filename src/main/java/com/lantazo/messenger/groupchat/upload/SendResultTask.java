/*
 * Runs on the main thread with the result of one MediaTransferTask and reports it back to the
 * owning GroupMediaSender. A result with status 1 goes to updateMessageStatus. Any other result
 * goes to updateMessageText, which marks the upload failed with a text chosen by media type.
 */
package com.lantazo.messenger.groupchat.upload;

import android.widget.Toast;

import com.lantazo.messenger.model.ChatMessage;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;

class SendResultTask implements Runnable {
	final MediaTransferTask task;
    final ChatMessage message;

    SendResultTask(MediaTransferTask task, ChatMessage uploadTaskEntry) {
        this.task = task;
        this.message = uploadTaskEntry;
    }

    @Override
    public void run() {
        try {
            // status 1 means the upload succeeded
            if (message.getDeliveryStatus() == 1) {
                // task.caption holds the packet id, so it becomes the pid argument here, and the
                // uploaded JSON becomes the caption.
                task.owner.updateMessageStatus(message.getJsonData(), task.caption, task.mediaType, task.visibility);
            } else {
                // Types 7 and 10 share the image text. A type other than 7, 8, 9 or 10 leaves the
                // message unchanged.
                if (task.mediaType == 10) {
                    task.owner.updateMessageText(App.getAppContext().getResources().getString(R.string.image_sending_fail), task.caption, task.currentPath);
                } else if (task.mediaType == 7) {
                    task.owner.updateMessageText(App.getAppContext().getResources().getString(R.string.image_sending_fail), task.caption, task.currentPath);
                } else if (task.mediaType == 8) {
                    task.owner.updateMessageText(App.getAppContext().getResources().getString(R.string.audio_sending_fail), task.caption, task.currentPath);
                } else if (task.mediaType == 9) {
                    task.owner.updateMessageText(App.getAppContext().getResources().getString(R.string.video_sending_fail), task.caption, task.currentPath);
                }
            }
        } catch (Exception e) {
            // Also reached when the upload returned null, since getDeliveryStatus then throws. After
            // the toast, the message is marked failed in the same way.
            Toast.makeText(App.getAppContext(), App.getAppContext().getResources().getString(R.string.fail_to_send_file), Toast.LENGTH_SHORT).show();
            // The catch also runs when updateMessageStatus itself throws, so a message can be
            // marked failed after part of its success handling has run.
            if (task.mediaType == 10) {
                task.owner.updateMessageText(App.getAppContext().getResources().getString(R.string.image_sending_fail), task.caption, task.currentPath);
            } else if (task.mediaType == 7) {
                task.owner.updateMessageText(App.getAppContext().getResources().getString(R.string.image_sending_fail), task.caption, task.currentPath);
            } else if (task.mediaType == 8) {
                task.owner.updateMessageText(App.getAppContext().getResources().getString(R.string.audio_sending_fail), task.caption, task.currentPath);
            } else if (task.mediaType == 9) {
                task.owner.updateMessageText(App.getAppContext().getResources().getString(R.string.video_sending_fail), task.caption, task.currentPath);
            }
        }
    }
}
