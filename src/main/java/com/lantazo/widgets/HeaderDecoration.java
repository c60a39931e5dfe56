package com.lantazo.widgets;

/**
 * Sticky headers for an adapter that groups its rows under headers: rows with the same header id
 * share one header, which the adapter creates and binds.
 */
public class HeaderDecoration extends StickyHeaderItemDecorator {

    public HeaderDecoration(StickyHeaderAdapter adapter) {
        super(adapter);
    }
}
