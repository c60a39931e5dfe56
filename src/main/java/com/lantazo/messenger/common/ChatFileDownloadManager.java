/*
 * Starts background downloads of chat media and tracks in-flight messages in a static list shared
 * by all instances, so the same file is not fetched twice while one fetch is pending.
 * startDownload adds the message to that list and launches a FileDownloadTask. From its background
 * work, the task calls onDownloadComplete, which rewrites the message JSON with the saved path and
 * image size, counts network bytes and scans the file into the gallery. On failure, the task takes
 * the message back out through removeDownload. The listener field must be set before any download
 * starts, because the task calls it.
 */
package com.lantazo.messenger.common;

import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;

import com.lantazo.contacts.db.UserSession;
import com.lantazo.messenger.chatlog.NetworkUsageCounter;
import com.lantazo.messenger.fragment.SingleFriendChatFragment;
import com.lantazo.messenger.model.ChatMessage;
import com.lantazo.photosortr.GalleryHelper;
import com.lantazo.ringlite.App;
import com.lantazo.util.Logger;

import java.util.ArrayList;

public class ChatFileDownloadManager {
    /**
     * Matching uses thumbnail equality, so two messages with the same thumbnail count as one
     * download; every entry needs a non-null thumbnail.
     */
    public static ArrayList<ChatMessage> pendingDownloads = new ArrayList<>();
    public ChatActionCallback listener;

    public void setListener(ChatActionCallback listener) {
        this.listener = listener;
    }

    public boolean isDownloading(ChatMessage message) {
        boolean fileIsDownloading = false;

        for (int i = 0; i < pendingDownloads.size(); i++) {
            if (pendingDownloads.get(i).getThumbnail().equals(message.getThumbnail())) {
                fileIsDownloading = true;
                break;
            }
        }

        return fileIsDownloading;
    }

    /**
     * Removes only the first entry with a matching thumbnail; a message that is not in the list
     * leaves it unchanged.
     */
    public void removeDownload(ChatMessage message) {
        for (int i = 0; i < pendingDownloads.size(); i++) {
            if (pendingDownloads.get(i).getThumbnail().equals(message.getThumbnail())) {
                pendingDownloads.remove(i);
                break;
            }
        }
    }

    public void startDownload(ChatMessage message, int position) {
        // Media types 0, 2, 4, 5, 6 and 7 are never downloaded. The message is added to the pending list
        // before the task starts, so a repeat call is skipped.
        if (!ChatFileDownloadManager.this.isDownloading(message)
                && message.getMediaType() != 4
                && message.getMediaType() != 2
                && message.getMediaType() != 0
                && message.getMediaType() != 5
                && message.getMediaType() != 6
                && message.getMediaType() != 7) {
            pendingDownloads.add(message);

            FileDownloadTask task = new FileDownloadTask(this);
            task.setup(message, position);

            // API 11 and newer run downloads in parallel on the thread pool; older versions use
            // execute().
            if (Build.VERSION.SDK_INT >= 11) {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                task.execute();
            }
        }
    }

    /**
     * Synchronized because it is called from download worker threads. Both branches build the same
     * JSON and differ only in whether the byte count goes to sent or received usage.
     */
    public synchronized void onDownloadComplete(ChatMessage message, String savedPath, int contentSize) {
        if (UserSession.getInstance(App.getAppContext()).isCurrentUser(message.getServerTime())) {

            // Widths 8 and 9 are stored with zero dimensions; other files are probed for their
            // size.
            if (message.getWidth() == 8 || message.getWidth() == 9) {
                message.setJsonData(ChatUtils.buildJsonMessage(savedPath, ChatUtils.getCaption(message.getJsonData()), 0, 0));
            } else {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Only the bounds are decoded, so no pixel memory is allocated. Height is passed
                // before width to buildJsonMessage.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(savedPath, options);
                int mHeight = options.outHeight;
                int mWidth = options.outWidth;

                message.setJsonData(ChatUtils.buildJsonMessage(savedPath, ChatUtils.getCaption(message.getJsonData()), mHeight, mWidth));
            }

            NetworkUsageCounter.setSentMediaMessageByte(contentSize);
            Logger.debug( "ChatFileDownLoader", "fileNameDownload:" + savedPath);

            // Files saved with the .nomedia extension are kept out of the media scan.
            if (!savedPath.contains(".nomedia")) GalleryHelper.scanFile(App.getAppContext(), savedPath);
        } else {

            if (message.getWidth() == 8 || message.getWidth() == 9) {
                message.setJsonData(ChatUtils.buildJsonMessage(savedPath, ChatUtils.getCaption(message.getJsonData()), 0, 0));
            } else {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(savedPath, options);
                int mHeight = options.outHeight;
                int mWidth = options.outWidth;

                message.setJsonData(ChatUtils.buildJsonMessage(savedPath, ChatUtils.getCaption(message.getJsonData()), mHeight, mWidth));
            }

            NetworkUsageCounter.setReceiveMediaMessageByte(contentSize);
            Logger.debug( "ChatFileDownLoader", "fileNameDownload:" + savedPath);

            if (!savedPath.contains(".nomedia")) GalleryHelper.scanFile(App.getAppContext(), savedPath);
        }

        // Every completed download ends with media type 2, whichever branch ran.
        message.setMediaType(2);
    }
}
