package com.lantazo.emoticon;

import com.a.a.h.a.d;
import com.a.a.h.b.g;

import java.io.File;

class DownloadTarget extends g<File>
{

    final FileDownloader owner;

    DownloadTarget(FileDownloader owner)
    {
        this.owner = owner;
    }

    /**
     * Copies the fetched file into the owner's destination on a background task.
     */
    @Override
    public void a(File resource, d<? super File> glideAnimation)
    {
        new FileCopyTask(owner, FileDownloader.context, resource, owner.destination, new DownloadTargetCallback(this)).execute();
    }
}
