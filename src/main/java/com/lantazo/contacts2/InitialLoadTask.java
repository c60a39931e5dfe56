/*
 * Posted on the UI thread after a success response. It asks for the first batch of user details
 * only while firstLoad is true, then clears the flag so later responses do nothing.
 */
package com.lantazo.contacts2;

class InitialLoadTask implements Runnable {
    final SuggestionContactFragment fragment;

    InitialLoadTask(SuggestionContactFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if(fragment.firstLoad){
            fragment.requestUserDetails(null);
            fragment.firstLoad =false;
        }
    }
}
