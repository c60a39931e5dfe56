package com.lantazo.emoticon;

import android.content.Context;

import com.bumptech.glide.Glide;

import java.io.File;

public class FileDownloader
{
    static boolean saveResult = false;

    /**
     * Both statics are shared by all instances: the context of the last downloader built and the
     * last reported save.
     */
    static Context context;

    File destination;

    public FileDownloader(Context context, File destination)
    {
        FileDownloader.context = context;
        this.destination = destination;
    }

    public synchronized boolean download(String url)
    {
        Glide.with(context).load(url).downloadOnly(new DownloadTarget(this));

        // The download and copy finish later; a save reported for an earlier file counts only
        // if this destination exists.
        return saveResult && destination.exists();
    }

}
