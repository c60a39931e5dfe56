/*
 * Receives the file Glide has downloaded for a FileDownloader and starts a FileCopyTask that
 * copies it to that downloader's destination, with a DownloadTargetCallback recording the outcome.
 */
package com.lantazo.emoticon;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;

class DownloadTarget extends SimpleTarget<File>
{

    final FileDownloader owner;

    DownloadTarget(FileDownloader owner)
    {
        this.owner = owner;
    }

    @Override
    public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation)
    {
        new FileCopyTask(owner, FileDownloader.context, resource, owner.destination, new DownloadTargetCallback(this)).execute();
    }
}
