/*
 * Stores each save outcome in FileDownloader's static saveResult, which FileDownloader.download
 * reads.
 */
package com.lantazo.emoticon;

class DownloadTargetCallback implements SaveCallback
{

    final DownloadTarget target;

    DownloadTargetCallback(DownloadTarget target)
    {
        this.target = target;
    }

    @Override
    public void onSaveResult(boolean isSaved)
    {
        FileDownloader.saveResult = isSaved;
    }
}
