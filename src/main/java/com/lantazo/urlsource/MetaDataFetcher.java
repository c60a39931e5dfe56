/*
 * Each fetch gets its own background thread that loads the page with Jsoup, fills one
 * UrlSourceContent and posts it through mainHandler to the listener. Fetches share only that
 * handler, so parallel fetches run side by side and report in the order they finish, not the order
 * they began.
 */
package com.lantazo.urlsource;

import android.os.Handler;
import android.os.Looper;

import com.lantazo.linkpreview.UrlPreviewListener;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Loads a page on a background thread and reads its preview data (Open Graph tags, else the title
 * and description meta tags). The listener always hears back on the main thread, with success
 * false when the page could not be read.
 */
public class MetaDataFetcher {
    /**
     * Created lazily by getInstance; the class keeps no per-fetch state, so one object serves the
     * whole process.
     */
    private static MetaDataFetcher instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized MetaDataFetcher getInstance() {
        if (instance == null) {
            instance = new MetaDataFetcher();
        }
        return instance;
    }

    public void fetch(final String url, final UrlPreviewListener listener) {
        // Runs on the caller's thread before the load starts, so the listener hears onLoadStarted
        // before onContentLoaded.
        listener.onLoadStarted();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final UrlSourceContent content = load(url);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onContentLoaded(content, content.getSuccess());
                    }
                });
            }
        }, "MetaDataFetcher").start();
    }

    private UrlSourceContent load(String url) {
        UrlSourceContent content = new UrlSourceContent();
        // Set before the network call, so a failed load still reports the address it was asked
        // for.
        content.setRequestUrl(url);
        content.setUrl(url);
        content.setMainUrl(url);
        try {
            // Redirects are followed and each connect or read may wait up to 10000 ms;
            // response.url() then holds the address the page was actually read from.
            Connection.Response response = Jsoup.connect(url).followRedirects(true).timeout(10000).execute();
            Document document = response.parse();
            String finalUrl = response.url().toString();
            content.setFinalUrl(finalUrl);
            String title = meta(document, "og:title");
            content.setTitle(title.length() > 0 ? title : document.title());
            String description = meta(document, "og:description");
            content.setDescription(description.length() > 0 ? description : meta(document, "description"));
            List<String> images = new ArrayList<String>();
            for (Element image : document.select("meta[property=og:image]")) {
                String src = image.absUrl("content");
                // absUrl resolves a relative og:image against the page address; when that yields
                // nothing, the raw attribute is kept.
                images.add(src.length() > 0 ? src : image.attr("content"));
            }
            content.setImages(images);
            Element canonical = document.select("link[rel=canonical]").first();
            content.setCanonicalUrl(canonical != null ? canonical.absUrl("href") : finalUrl);
            HashMap<String, String> extraData = new HashMap<String, String>();
            extraData.put("site_name", meta(document, "og:site_name"));
            content.setExtraData(extraData);
            content.setSuccess(true);
            content.setNull(false);
        } catch (Exception e) {
            // Only the success path clears the null flag and fills the title, images and the rest.
            content.setSuccess(false);
        }
        return content;
    }

    /**
     * Takes the first element in document order whose property or name equals the key, so both
     * Open Graph and plain meta tags match; returns its content, or "" when absent.
     */
    private static String meta(Document document, String name) {
        Element element = document.select("meta[property=" + name + "], meta[name=" + name + "]").first();
        return element == null ? "" : element.attr("content");
    }
}
