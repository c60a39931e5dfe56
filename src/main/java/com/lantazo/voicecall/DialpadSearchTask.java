/*
 * Runs one dialed-number search on an AsyncTask. onPreExecute shows the progress bar and snapshots
 * the trimmed number on the UI thread. doInBackground clears earlier results and pending handler
 * work, then searches the local cache and sends a server request only when the cache has no entry.
 * onPostExecute hides the progress bar.
 */
package com.lantazo.voicecall;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.lantazo.authserver.AuthServerRequests;

class DialpadSearchTask extends AsyncTask<Void, Void, Void> {
    final DialpadActivity activity;

    DialpadSearchTask(DialpadActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        this.activity.progressBar.setVisibility(View.VISIBLE);
        activity.lastDialed = activity.numberField.getText().toString().trim();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        activity.userMap.clear();
        activity.userList.clear();

        // A null token removes every pending callback and message from the activity handler.
        activity.handler.removeCallbacksAndMessages(null);

        activity.searchText = activity.lastDialed;

        // An empty number skips both searches and only refreshes the UI with the now-cleared list.
        if (!TextUtils.isEmpty(activity.searchText)) {
            boolean isCacheExist = activity.performLocalSearch(activity.lastDialed);
            if (!isCacheExist)
                AuthServerRequests.sendSettingUpdateRequest(activity.TAG, activity.searchText, 0);
        } else {
            activity.updateSearchUi();
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        this.activity.progressBar.setVisibility(View.GONE);
    }
}
