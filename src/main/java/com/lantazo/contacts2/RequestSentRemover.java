/*
 * Handles a successful type 127 response on the UI thread. It always shows the request-sent toast,
 * then removes the contact from the suggestions and rebuilds, but only when the map has an entry
 * for its user table id.
 */
package com.lantazo.contacts2;

import com.lantazo.model.Profile;
import com.lantazo.ringlite.R;
import com.lantazo.util.AppUtils;

class RequestSentRemover implements Runnable {
    final ContactsFragment fragment;
    final Profile contact;

    RequestSentRemover(ContactsFragment fragment, Profile contact) {
        this.fragment = fragment;
        this.contact = contact;
    }

    // Remove suggestions & Rebuild items on request sent response
    @Override
    public void run() {
        // The fragment must still be attached when this runs, since getActivity() supplies the
        // context for the toast.
        AppUtils.showToast(fragment.getActivity().getApplicationContext(), R.string.request_send_msg);

        if (fragment.suggestions != null && fragment.suggestions.containsKey(contact.getUserTableId())) {
            fragment.suggestions.remove(Long.valueOf(contact.getUserTableId()));
            fragment.rebuildItems();
        }
    }
}
