/*
 * Removes a suggested user, named by the utId of a successful type 33 response, from the
 * fragment's suggestions and rebuilds the list. Nothing happens when the map is null or lacks that
 * id.
 */
package com.lantazo.contacts2;

class RemoveSuggestion implements Runnable {
    final ContactsFragment fragment;
    final long userId;

    RemoveSuggestion(ContactsFragment fragment, long userId) {
        this.fragment = fragment;
        this.userId = userId;
    }

    // Remove the user from the suggestions and rebuild items
    @Override
    public void run() {
        if (fragment.suggestions != null && fragment.suggestions.containsKey(userId)) {
            fragment.suggestions.remove(Long.valueOf(userId));
            fragment.rebuildItems();
        }
    }
}
