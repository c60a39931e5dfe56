/*
 * Copies a downloaded file to a destination on a background thread and reports the outcome to a
 * SaveCallback on the UI thread. doInBackground streams the source into the destination and
 * returns the destination, or null after an IOException; onPostExecute hands that to notifyResult,
 * which reports true only when a file was returned and exists on disk.
 */
package com.lantazo.emoticon;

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

class FileCopyTask extends AsyncTask<Void, Void, File>
{

    private final Context context;
    final FileDownloader owner;
    SaveCallback callback;
    private final File source;
    private final File destinationFile;

    FileCopyTask(FileDownloader owner, Context context, File source, File destinationFile, SaveCallback callback)
    {
        this.owner = owner;
        this.context = context;
        this.source = source;
        this.destinationFile = destinationFile;
        this.callback = callback;
    }

    @Override
    protected File doInBackground(Void... params)
    {
        File destinationReturnFile = null;
        try
        {
            Logger.debug("GalleryFileSaver", "4:" + destinationFile.getName());
            // Set before copying so the result is the destination unless an IOException resets it
            // to null.
            destinationReturnFile = destinationFile;

            InputStream is = new FileInputStream(source);
            OutputStream os;
            try
            {
                // If the output cannot be opened, the input is closed here before rethrowing,
                // since copyStream, which closes both, is never reached.
                os = new FileOutputStream(destinationFile);
            }
            catch (IOException e)
            {
                MediaHelper.closeQuietly(is);
                throw e;
            }
            copyStream(is, os);

        }
        catch (IOException e)
        {
            Logger.debug("GalleryFileSaver", "IOException");
            destinationReturnFile = null;
            e.printStackTrace();
        }
        return destinationReturnFile;
    }

    @Override
    protected void onPostExecute(File destinationReturnFile)
    {
        notifyResult(destinationReturnFile);
    }

    protected void notifyResult(File destinationReturnFile)
    {
        // A copy that failed partway already returned null, so a partial file on disk is reported
        // as false.
        if (destinationReturnFile != null && destinationReturnFile.exists())
        {
            Logger.debug("GalleryFileSaver>>onPostExecute", "dst path exist:" + destinationReturnFile.getAbsolutePath());
            callback.onSaveResult(true);
        }
        else
        {
            callback.onSaveResult(false);
        }
    }

    private void copyStream(InputStream source, OutputStream target) throws IOException
    {
        final int bufferSize = 1024;
        try
        {
            byte[] buffer = new byte[bufferSize];
            // Copies in 1024-byte chunks until read returns -1 at end of stream; a 2500-byte file
            // takes writes of 1024, 1024 and 452 bytes.
            for (int len; (len = source.read(buffer)) > 0;)
            {
                target.write(buffer, 0, len);
            }
        }
        finally
        {
            // Each close is tried on its own so a failure closing the source still closes the
            // target; close errors are dropped.
            try
            {
                source.close();
            }
            catch (IOException ignored)
            {}
            try
            {
                target.close();
            }
            catch (IOException ignored)
            {}
        }
    }
}
