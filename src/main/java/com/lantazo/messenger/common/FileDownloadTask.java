/*
 * Downloads one chat media file from the CDN, saves it locally and moves the message through
 * media-type codes as it goes. setup must be called before execution. onPreExecute then picks the
 * file extensions, marks the message as downloading, notifies the listener and caches the message.
 * download runs in the background: it saves the message row, writes the file in chunks and calls
 * the manager's onDownloadComplete. onPostExecute reads the stored download status and treats
 * anything other than two accepted values as a failure. Any exception restores the original JSON
 * and sets media type 3, and the same message object is returned in every case.
 */
package com.lantazo.messenger.common;

import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.lantazo.messenger.chat2.MediaHelper;
import com.lantazo.messenger.chat2.MediaUrls;
import com.lantazo.messenger.model.ChatMessage;
import com.lantazo.messenger.model.MessageCache;
import com.lantazo.messenger.storage.ChatSmsDatabase;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.util.ChatBackgroundPrefs;
import com.lantazo.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloadTask extends AsyncTask {
    /**
     * Supplies the listener and the shared pending list.
     */
    final ChatFileDownloadManager manager;
    private ChatMessage message;
    boolean saveToGallery;
    int position;
    /**
     * The original JSON, kept so a failed download can restore it.
     */
    private String messagePath;
    /**
     * Stays empty until the server returns a stream.
     */
    String savedPath = "";
    String imageExtension = ".jpg";
    String videoExtension = ".mp4";
    String audioExtension = ".mp3";
    ChatSmsDatabase mediaCache;
    private boolean isHidden = false;

    public FileDownloadTask(ChatFileDownloadManager chatFileDownloadManager) {
        super();
        this.manager = chatFileDownloadManager;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return download(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        handleResult((ChatMessage) result);
    }

    public void setup(ChatMessage message, int position) {
        this.message = message;
        this.position = position;
        // The JSON is copied here, before onPreExecute and download change the message.
        messagePath = message.getJsonData();
    }

    @Override
    protected void onPreExecute() {

        // Messages with a positive duration are hidden: every extension becomes .nomedia and files
        // go to the secret subdirectories. Otherwise the save-media preference is looked up by
        // message id when that id is positive, or by server time. With saving off, images and
        // videos get .nomedia while audio keeps .mp3.
        if (message.getDuration() > 0) {
            videoExtension = ".nomedia";
            imageExtension = ".nomedia";
            audioExtension = ".nomedia";

            isHidden = true;
        } else {
            if (message.getMessageId() > 0) {
                saveToGallery = ChatBackgroundPrefs.isSaveMedia(message.getMessageId());
            } else {
                saveToGallery = ChatBackgroundPrefs.isSaveMedia(message.getServerTime());
            }

            if (!saveToGallery) {
                imageExtension = ".nomedia";
                videoExtension = ".nomedia";
            }
        }

        Logger.debug("ChatFileDownLoader",
                "onPreExecute>>isImageSaveChecked" + saveToGallery);

        // Media type 4 marks the download as in progress before the listener is told.
        message.setMediaType(4);

        manager.listener.onMessageUpdated(message);
        // Forwarded messages go to the failed-messages list and all others to the sent list; on
        // failure, handleResult removes them from the same list.
        if (message.isForwarded()) {
            MessageCache.getInstance().getFailedMessages().add(message);
        } else {
            MessageCache.getInstance().getSentMessages().add(message);
        }
        Logger.debug("ChatFileDownLoader", " onPreExecute>> 5   ");
        super.onPreExecute();
    }

    protected ChatMessage download(Object[] params) {
        FileOutputStream outputStream = null;
        InputStream is = null;

        int PACKET_SIZE = 5 * 1024;
        HttpURLConnection con = null;
        try {
            String fname = "";
            File dir;
            mediaCache = ChatSmsDatabase.getInstance();

            // The row goes to the group table for forwarded messages and to the friend table
            // otherwise, matching the tables that handleResult reads.
            if (message.isForwarded()) {
                mediaCache.saveGroupChat(message);
            } else {
                mediaCache.saveFriendChat(message);
            }

            Environment.getExternalStorageDirectory().toString();

            // Width picks the folder and file prefix: 10 and 7 are images, 8 is audio and anything
            // else is video. For example, width 8 with hiding off gives audio-<millis>.mp3 in
            // /ringID_audio.
            if (message.getWidth() == 10) {
                if (!isHidden) {
                    dir = MediaHelper.getMediaDir("/ringID_images");
                } else {
                    dir = MediaHelper.getSecretSubDir("/ringID_images");
                }
                fname = "image-" + System.currentTimeMillis() + imageExtension;
            } else if (message.getWidth() == 7) {
                if (!isHidden) {
                    dir = MediaHelper.getMediaDir("/ringID_images");
                } else {
                    dir = MediaHelper.getSecretSubDir("/ringID_images");
                }
                fname = "image-" + System.currentTimeMillis() + imageExtension;
            } else if (message.getWidth() == 8) {
                if (!isHidden) {
                    dir = MediaHelper.getMediaDir("/ringID_audio");
                } else {
                    dir = MediaHelper.getSecretSubDir("/ringID_audio");
                }
                fname = "audio-" + System.currentTimeMillis() + audioExtension;
            } else {
                if (!isHidden) {
                    dir = MediaHelper.getMediaDir("/ringID_video");
                } else {
                    dir = MediaHelper.getSecretSubDir("/ringID_video");
                }

                fname = "video-" + System.currentTimeMillis() + videoExtension;
            }
            Logger.debug("ChatFileDownLoader", " doInBackground>> fname   " + fname);

            dir.mkdirs();

            File f = new File(dir, fname);
            // Any existing file with the same name is deleted first.
            if (f.exists()) f.delete();
            Logger.debug("ChatFileDownLoader", "video url:");
            Logger.debug("ChatFileDownLoader", "video url:" + message.getFileUrl() + "    " + message.getJsonData());
            URL myFileUrl = null;
            // A non-empty fileUrl takes priority over the JSON as the source of the id appended to
            // the CDN base.
            if (message.getFileUrl() != null && !message.getFileUrl().equals("")) {
                myFileUrl = new URL(MediaUrls.getCdnUrl() + MediaHelper.getUserIdFromJson(message.getFileUrl()));
            } else {
                myFileUrl = new URL(MediaUrls.getCdnUrl() + MediaHelper.getUserIdFromJson(message.getJsonData()));
            }
            Logger.debug("ChatFileDownLoader", "video url:" + myFileUrl);
            con = (HttpURLConnection) myFileUrl.openConnection();
            con.setRequestProperty("Connection", "Close");
            con.setReadTimeout(App.getTimeoutMillis());
            con.setConnectTimeout(App.getTimerIntervalMillis());
            con.connect();

            is = con.getInputStream();

            if (is != null) {
                savedPath = f.getAbsolutePath();
            } else {
                throw new RuntimeException("stream is null");
            }

            byte[] buf;
            outputStream = new FileOutputStream(f);
            buf = new byte[PACKET_SIZE];
            int bufferLength = 0;
            // Copies in 5120-byte chunks until read returns -1.
            while ((bufferLength = is.read(buf)) != -1) {
                outputStream.write(buf, 0, bufferLength);
            }
            // HttpURLConnection reports -1 when the server sends no content length, and that value
            // is passed on unchanged.
            int length = con.getContentLength();
            Logger.debug("ChatFileDownLoader", "length>>>>> " + length);
            // Runs on the background thread, which is why onDownloadComplete is synchronized.
            manager.onDownloadComplete(message, savedPath, length);

            try {
                outputStream.close();
                outputStream.flush();
                is.close();
            } catch (Exception e) {
                // A failure while closing rolls the message back to media type 3, even though
                // onDownloadComplete has already set it to 2.
                message.setJsonData(messagePath);
                message.setMediaType(3);
            }
        } catch (Exception e) {
            Logger.debug("ChatFileDownLoader", "exce>>>>> " + e.toString());

            // Any earlier failure, such as a bad URL, a timeout or a write error, restores the
            // original JSON and sets type 3.
            message.setJsonData(messagePath);
            message.setMediaType(3);
        } finally {
            // The streams and the connection are released on success and on failure alike.
            MediaHelper.closeQuietly(outputStream);
            MediaHelper.closeQuietly(is);
            if (con != null) {
                con.disconnect();
            }
        }
        return message;
    }

    protected void handleResult(ChatMessage message) {
        // The status is read from the same table the row was saved to.
        if (!this.message.isForwarded()) {
            int fileDownloadStatus = mediaCache.getFriendFileDownStatus(this.message.getThumbnail());

            // Any status other than -8 or 102 counts as a failed download.
            if (fileDownloadStatus != -8 && fileDownloadStatus != 102) {
                onDownloadFailed();
                MessageCache.getInstance().getSentMessages().remove(this.message);
            }
        } else {
            int fileDownloadStatus = mediaCache.getGroupFileDownStatus(this.message.getThumbnail());

            if (fileDownloadStatus != -8 && fileDownloadStatus != 102) {
                onDownloadFailed();
                MessageCache.getInstance().getFailedMessages().remove(this.message);
            }
        }
    }

    /**
     * Removing the message from the pending list lets a later startDownload try again.
     */
    private void onDownloadFailed() {
        manager.listener.refresh();
        // Messages whose media type is 2 (downloaded) show no toast.
        if (message.getMediaType() != 2)
            Toast.makeText(App.getAppContext(), App.getAppContext().getString(R.string.chat_media_download_failed),
                    Toast.LENGTH_SHORT).show();

        manager.listener.onMessageUpdated(message);
        Logger.debug("downLoadFileAdded", " Removing     Pid  " + message.getThumbnail());
        manager.removeDownload(message);
    }
}
