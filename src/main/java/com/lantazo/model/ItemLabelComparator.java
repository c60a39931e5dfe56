/*
 * Sorts Profiles A to Z by getTrimmedFirstName, ignoring case, so "bob" comes before "Carl".
 */
package com.lantazo.model;

import java.util.Comparator;

public class ItemLabelComparator implements Comparator {

    public int compare(Object o1, Object o2) {
        return compareLabels((Profile) o1, (Profile) o2);
    }

    public int compareLabels(Profile l1, Profile l2) {
        return l1.getTrimmedFirstName().compareToIgnoreCase(l2.getTrimmedFirstName());
    }

}
