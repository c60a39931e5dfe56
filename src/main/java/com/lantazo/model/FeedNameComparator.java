/*
 * Orders FeedItems by text, ignoring case; if either text is null, the pair counts as equal.
 */
package com.lantazo.model;

import java.util.Comparator;

public class FeedNameComparator implements Comparator {

    /**
     * The raw Comparator casts both arguments, so anything other than a FeedItem throws
     * ClassCastException.
     */
    public int compare(Object o1, Object o2) {
        return compareNames((FeedItem) o1, (FeedItem) o2);
    }

    public int compareNames(FeedItem n0, FeedItem n1) {
        if (n0.getText() != null && n1.getText() != null) {
            return n0.getText().compareToIgnoreCase(n1.getText());
        }
        return 0;
    }

}
