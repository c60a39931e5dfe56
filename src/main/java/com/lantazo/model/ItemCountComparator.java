/*
 * Sorts Profiles newest first by getUpdateTime: times 9 and 5 put 9 first. The explicit
 * comparisons return only -1, 0 or 1.
 */
package com.lantazo.model;

import java.util.Comparator;

public class ItemCountComparator implements Comparator {

    public int compare(Object o1, Object o2) {
        return compareCounts((Profile) o1, (Profile) o2);
    }

    public int compareCounts(Profile c1, Profile c2) {
        return c2.getUpdateTime() > c1.getUpdateTime() ? 1 : (c2.getUpdateTime() < c1.getUpdateTime() ? -1 : 0);
    }

}
