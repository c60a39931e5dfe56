/*
 * Copies a downloaded file from `source` to `destination` on a background thread, then reports on
 * the UI thread through SaveCallback. doInBackground delegates to copyInBackground, and
 * onPostExecute delegates to onCopyFinished, which reports true only when the returned file
 * exists.
 */
package com.lantazo.stickermarket.download;

import android.content.Context;
import android.os.AsyncTask;

import com.lantazo.messenger.chat2.MediaHelper;
import com.lantazo.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class ImageSaveTask extends AsyncTask<Void, Void, File> {

    SaveCallback callback;
    private final File source;
    private final File destination;
    private final Context context;
    final ImageCache cache;

    ImageSaveTask(ImageCache cache, Context c, File src, File dest, SaveCallback saveCallback) {
        this.cache = cache;
        context = c;
        source = src;
        destination = dest;
        callback = saveCallback;
    }

    @Override
    protected File doInBackground(Void... voids) {
        return copyInBackground(voids);
    }

    @Override
    protected void onPostExecute(File file) {
        onCopyFinished(file);
    }

    /**
     * Called on background thread. Override if you want to handle copy on background thread.
     *
     * @return Destination file on success. <code>Null</code> on error.
     */
    protected File copyInBackground(Void... voids) {
        // Stays null unless the copy completes, so onCopyFinished reports false on any I/O error.
        File dst = null;
        try {
            Logger.debug("SaveImageFromServer","4:"+destination.getName());
            dst = destination;
            // The input is opened first; if opening the output fails, the input is closed before
            // the exception goes to the outer catch.
            FileInputStream in = new FileInputStream(source);
            FileOutputStream out;
            try {
                // FileOutputStream truncates an existing destination file, so a previous copy is
                // overwritten.
                out = new FileOutputStream(dst);
            } catch (IOException e) {
                MediaHelper.closeQuietly(in);
                throw e;
            }
            // copyStream closes both streams, including when the copy fails.
            copyStream(in, out);
        } catch (IOException e) {
            Logger.debug("SaveImageFromServer","IOException");
            dst = null;
            e.printStackTrace();
        }
        return dst;
    }

    /**
     * Called on UI thread. Override if you want to do something after copy finished.
     *
     * @param file Destination file. <code>Null</code> if any error occurred.
     */
    protected void onCopyFinished(File file) {
        // The existence check also covers a copy whose output file is missing afterwards.
        if (file != null && file.exists()) {
            Logger.debug("SaveImageFromServer", "dst path exist:" + file.getAbsolutePath());
            callback.onResult(true);
        } else{
            callback.onResult(false);
        }

    }

    private void copyStream(InputStream input, OutputStream output) throws IOException {
        try {
            // The copy moves 1024-byte chunks; a 2500-byte file is read as 1024, 1024 and 452
            // bytes, then read returns -1 and the loop ends.
            byte[] buffer = new byte[1024];
            int bytesRead;
            while ((bytesRead = input.read(buffer)) > 0) {
                output.write(buffer, 0, bytesRead);
            }
        } finally {
            // Close errors are ignored, so they do not replace an exception thrown by the copy.
            try {
                input.close();
            } catch (IOException e) {
            }
            try {
                output.close();
            } catch (IOException e) {
            }
        }
    }
}
