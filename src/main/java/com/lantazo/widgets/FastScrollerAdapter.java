package com.lantazo.widgets;

/**
 * An adapter that names the section of a position; the FastScroller shows it on its handle.
 */
public interface FastScrollerAdapter {
    String getSectionText(int position);
}
