/*
 * Holds an int array indexed by SearchMode ordinal, filled once when the class loads: Search gets
 * 1, Call gets 2 and Chat gets 3.
 */
package com.lantazo.ringlite;

// Maps SearchMode constants to switch indices
class SearchModeSwitchMap {
    static final int[] $SwitchMap$com$ringid$ringlite$SearchMode = new int[SearchMode.values().length];

    static {
        try {
            // Each entry sits in its own try, so a missing constant raises NoSuchFieldError for
            // that entry only. Ordinals without an entry stay 0.
            $SwitchMap$com$ringid$ringlite$SearchMode[SearchMode.Search.ordinal()] = 1;
        } catch (NoSuchFieldError ex) {
        }
        try {
            $SwitchMap$com$ringid$ringlite$SearchMode[SearchMode.Call.ordinal()] = 2;
        } catch (NoSuchFieldError ex) {
        }
        try {
            $SwitchMap$com$ringid$ringlite$SearchMode[SearchMode.Chat.ordinal()] = 3;
        } catch (NoSuchFieldError ex) {
        }
    }
}
