/*
 * Uploads one media file on a worker thread and posts the returned ChatMessage to the main looper
 * as a SendResultTask. MultimediaSender.startFileTransfer builds it with reordered arguments:
 * filePath receives the message JSON, extra the size, recipientId the packet id and status the
 * duration value, and SendResultTask reads all of them back. Types 10 and 7 send image dimensions,
 * while 9 and every other type send extra and the file size in kilobytes.
 */
package com.lantazo.messenger.multimedia;

import android.graphics.BitmapFactory;
import android.os.Handler;

import com.lantazo.contacts.db.FileUploader;
import com.lantazo.messenger.chat2.MediaUrls;
import com.lantazo.messenger.common.ChatUtils;
import com.lantazo.messenger.model.ChatMessage;
import com.lantazo.ringlite.App;
import com.lantazo.util.Logger;

import java.io.File;
import com.lantazo.messenger.chat2.MediaHelper;

class FileTransferTask implements Runnable {
    final MultimediaSender owner;
    final String filePath;
    final int mediaType;
    final int extra;
    final String recipientId;
    final int status;
    String currentPath;
    int mediaWidth;
    int mediaHeight;

    FileTransferTask(MultimediaSender owner, String filePath, int mediaType, int extra, String recipientId, int status) {
        this.owner = owner;
        this.filePath = filePath;
        this.mediaType = mediaType;
        this.extra = extra;
        this.recipientId = recipientId;
        this.status = status;
        this.currentPath = filePath;
    }

    @Override
    public void run() {
        try {
            // An empty JSON string returns before anything is posted, so the placeholder message
            // is neither updated nor marked failed.
            if (filePath.length() <= 0) {
                return;
            }
            ChatMessage message;
            String caption;
            if (mediaType == 10) {
                // The value from MediaHelper.getUserIdFromJson is the local file path used for
                // both decoding and upload.
                String path = MediaHelper.getUserIdFromJson(filePath);
                // Bounds-only decoding reads the dimensions without allocating pixels; if the file
                // cannot be decoded, BitmapFactory leaves both at -1.
                BitmapFactory.Options bmpOptions = new BitmapFactory.Options();
                bmpOptions.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, bmpOptions);
                mediaHeight = bmpOptions.outHeight;
                mediaWidth = bmpOptions.outWidth;
                caption = ChatUtils.getCaption(filePath);
                message = FileUploader.uploadImageCaption(MediaUrls.getChatImageUrl(), path);
                if (message != null) {
                    message.setJsonData(ChatUtils.buildJsonMessage(message.getJsonData(), caption, mediaHeight, mediaWidth));
                }
            } else if (mediaType == 7) {
                String path = MediaHelper.getUserIdFromJson(filePath);
                BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                bitmapOptions.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, bitmapOptions);
                mediaHeight = bitmapOptions.outHeight;
                mediaWidth = bitmapOptions.outWidth;
                caption = ChatUtils.getCaption(filePath);
                message = FileUploader.uploadImageCaption(MediaUrls.getChatImageUrl(), path);
                if (message != null) {
                    message.setJsonData(ChatUtils.buildJsonMessage(message.getJsonData(), caption, mediaHeight, mediaWidth));
                }
            } else if (mediaType == 9) {
                mediaHeight = extra;
                String path = MediaHelper.getUserIdFromJson(filePath);
                File videoFile = new File(path);
                // Width carries the size in whole kilobytes, rounded down: a 2,560,500-byte file
                // gives 2500.
                mediaWidth = Integer.parseInt(String.valueOf(videoFile.length() / 1024));
                caption = ChatUtils.getCaption(filePath);
                message = FileUploader.uploadImageCaption(MediaUrls.getMp4Url(), path);
                if (message != null) {
                    message.setJsonData(ChatUtils.buildJsonMessage(message.getJsonData(), caption, mediaHeight, mediaWidth));
                }
            } else {
                mediaHeight = extra;
                String path = MediaHelper.getUserIdFromJson(filePath);
                File audioFile = new File(path);
                mediaWidth = Integer.parseInt(String.valueOf(audioFile.length() / 1024));
                caption = ChatUtils.getCaption(filePath);
                message = FileUploader.uploadImageCaption(MediaUrls.getMp3Url(), path);
                if (message != null) {
                    message.setJsonData(ChatUtils.buildJsonMessage(message.getJsonData(), caption, mediaHeight, mediaWidth));
                }
            }
            // A null message is posted as well; SendResultTask turns it into a failure.
            new Handler(App.getAppContext().getMainLooper())
                    .post(new SendResultTask(this, message));
        } catch (Exception e) {
            Logger.warn("SingleUploadMultimediaAndSend", "startTransferingFile " + e.toString());
            e.printStackTrace();
        }
    }
}
