/*
 * Runs FriendListProcessor's phone-contact sync off the UI thread, using the application's content
 * resolver. ContactsFragment starts it once contacts permission is held. The pre- and post-execute
 * steps only call the base class.
 */
package com.lantazo.contacts2;

import android.os.AsyncTask;

import com.lantazo.contacts.db.FriendListProcessor;
import com.lantazo.ringlite.App;

class SyncPhoneContactsTask extends AsyncTask<Void, Void, Void> {
    final ContactsFragment fragment;

    SyncPhoneContactsTask(ContactsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected Void doInBackground(Void... args) {
        FriendListProcessor.getInstance().syncPhoneContacts(App.getAppContext().getContentResolver());
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
