package com.lantazo.urlsource;

import android.util.Patterns;

import java.util.regex.Matcher;

/**
 * Finds web links in message text and gives them a scheme so they can be opened.
 */
public class LinkParser {

    /**
     * The first web link in the text as written, or null when there is none.
     */
    public static String findUrl(String text) {
        if (text == null) {
            return null;
        }
        Matcher matcher = Patterns.WEB_URL.matcher(text);
        return matcher.find() ? matcher.group() : null;
    }

    /**
     * The first web link in the text with a scheme, or null when there is none.
     */
    public static String parseLink(String text) {
        String url = findUrl(text);
        return url == null ? null : normalizeUrl(url);
    }

    /**
     * Adds "http://" to a link that has no scheme, e.g. "example.com" gives "http://example.com".
     */
    public static String normalizeUrl(String url) {
        String trimmed = url.trim();
        if (trimmed.matches("^[a-zA-Z][a-zA-Z0-9+.-]*://.*")) {
            return trimmed;
        }
        return "http://" + trimmed;
    }
}
