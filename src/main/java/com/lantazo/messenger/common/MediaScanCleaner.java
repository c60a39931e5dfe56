/*
 * Scanner client that removes a file once a media scan of it finishes: it deletes the media store
 * entry at the reported uri and then the file itself. Connecting starts nothing here.
 */
package com.lantazo.messenger.common;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

final class MediaScanCleaner implements MediaScannerConnection.MediaScannerConnectionClient
{
    final Context context;
    final File file;

    MediaScanCleaner(Context context, File file)
    {
        this.context = context;
        this.file = file;
    }

    @Override
    public void onMediaScannerConnected()
    {
    }

    @Override
    public void onScanCompleted(String path, Uri uri)
    {
        // A null path skips both deletions.
        if (path != null)
        {
            context.getContentResolver().delete(uri, null, null);
            file.delete();
        }
    }
}
