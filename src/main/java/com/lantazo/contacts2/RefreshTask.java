/*
 * Calls the fragment's refreshList from a UI-thread post to rebuild the suggestion list.
 */
package com.lantazo.contacts2;

class RefreshTask implements Runnable {
    final SuggestionContactFragment fragment;

    RefreshTask(SuggestionContactFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.refreshList();
    }
}
