/*
 * Uploads one media item on a background thread and posts the outcome to the main looper as a
 * SendResultTask. The type picks the upload URL and the two numbers merged into the returned JSON.
 * Types 7 and 10 use the image's decoded height and width. Type 9 uses the mp4 URL and every other
 * type the mp3 URL, both with the duration and the file size in KB. run writes the two numeric
 * fields, and SendResultTask reads the final fields once it runs.
 */
package com.lantazo.messenger.groupchat.upload;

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

class MediaTransferTask implements Runnable {
	final GroupMediaSender owner;
	final String filePath;
	final int mediaType;
	final int duration;
	/**
	 * Holds the packet id, which GroupMediaSender.startFileTransfer passes in this slot.
	 */
	final String caption;
	final int visibility;
	/**
	 * Starts equal to filePath; on failure, SendResultTask passes it to updateMessageText as the
	 * JSON to store.
	 */
	String currentPath;
    int widthOrSizeKb;
    int heightOrDuration;

	MediaTransferTask(GroupMediaSender owner, String filePath, int mediaType, int duration, String caption, int visibility) {
		this.owner = owner;
		this.filePath = filePath;
		this.mediaType = mediaType;
		this.duration = duration;
		this.caption = caption;
		this.visibility = visibility;
		this.currentPath = this.filePath;

	}

	@Override
	public void run() {
		try {
            // An empty filePath posts nothing, so no update method is called for that packet id.
            if (filePath.length() > 0) {
                ChatMessage uploadTaskEntry = null;
                if (this.mediaType == 10) {
                    // filePath holds JSON. The value from MediaHelper.getUserIdFromJson is
                    // measured and uploaded as the file, and ChatUtils.getCaption(filePath)
                    // supplies the caption merged back into the result.
                    String message = MediaHelper.getUserIdFromJson(filePath);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(message, options);
                    heightOrDuration = options.outHeight;
                    widthOrSizeKb = options.outWidth;
                    String json = ChatUtils.getCaption(filePath);
                    uploadTaskEntry = FileUploader.uploadImageCaption(MediaUrls.getChatImageUrl(), message);
                    if (uploadTaskEntry != null) {
                        uploadTaskEntry.setJsonData(ChatUtils.buildJsonMessage(uploadTaskEntry.getJsonData(), json, heightOrDuration, widthOrSizeKb));
                    }
                } else if (this.mediaType == 7) {
                    String message = MediaHelper.getUserIdFromJson(filePath);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(message, options);
                    heightOrDuration = options.outHeight;
                    widthOrSizeKb = options.outWidth;
                    String json = ChatUtils.getCaption(filePath);
                    uploadTaskEntry = FileUploader.uploadImageCaption(MediaUrls.getChatImageUrl(), message);
                    if (uploadTaskEntry != null) {
                        uploadTaskEntry.setJsonData(ChatUtils.buildJsonMessage(uploadTaskEntry.getJsonData(), json, heightOrDuration, widthOrSizeKb));
                    }
				} else if (this.mediaType == 9) {
                    heightOrDuration = duration;
                    String message = MediaHelper.getUserIdFromJson(filePath);
                    File file = new File(message);
                    // Size in whole KB: 5,000,000 bytes gives 4882, and a missing file gives 0. A
                    // value beyond int range makes parseInt throw, which ends in the catch below.
                    widthOrSizeKb = Integer.parseInt(String.valueOf(file.length() / 1024));

                    String json = ChatUtils.getCaption(filePath);
                    uploadTaskEntry = FileUploader.uploadImageCaption(MediaUrls.getMp4Url(), message);
                    if (uploadTaskEntry != null) {
                        uploadTaskEntry.setJsonData(ChatUtils.buildJsonMessage(uploadTaskEntry.getJsonData(), json, heightOrDuration, widthOrSizeKb));
                    }
				} else {
                    // Type 8, and every type not matched above, uploads to the mp3 URL.
                    heightOrDuration = duration;
                    String message = MediaHelper.getUserIdFromJson(filePath);
                    File file = new File(message);
                    widthOrSizeKb = Integer.parseInt(String.valueOf(file.length() / 1024));

                    String json = ChatUtils.getCaption(filePath);
                    uploadTaskEntry = FileUploader.uploadImageCaption(MediaUrls.getMp3Url(), message);
                    if (uploadTaskEntry != null) {
                        uploadTaskEntry.setJsonData(ChatUtils.buildJsonMessage(uploadTaskEntry.getJsonData(), json, heightOrDuration, widthOrSizeKb));
                    }
				}
                // A null upload result is still posted; SendResultTask deals with it in its catch.
                Handler mainHandler = new Handler(App.getAppContext().getMainLooper());
                mainHandler.post(new SendResultTask(this, uploadTaskEntry));
            }
		} catch (Exception e) {
            // Nothing is posted after an exception, so the message keeps its state.
            Logger.warn("GroupUploadMultimediaAndSend", "startTransferingFile " + e.toString());
            e.printStackTrace();
        }
    }
}
