package com.lantazo.linkpreview;

import com.lantazo.urlsource.UrlSourceContent;

/**
 * Told when the preview of a link starts loading and when its content arrives or changes.
 */
public interface UrlPreviewListener {
    void onLoadStarted();

    void onContentLoaded(UrlSourceContent content, boolean success);

    void onContentUpdated(UrlSourceContent content, boolean success);
}
