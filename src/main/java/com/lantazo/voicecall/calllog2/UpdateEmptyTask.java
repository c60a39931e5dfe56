/*
 * On the UI thread, shows the empty-state container when the loaded list is empty and hides it
 * otherwise. It then passes the list to the adapter through updateAdapter.
 */
package com.lantazo.voicecall.calllog2;

import android.view.View;

class UpdateEmptyTask implements Runnable {
    private final LoadCallsTask loadTask;

    UpdateEmptyTask(LoadCallsTask loadTask) {
        this.loadTask = loadTask;
    }

    @Override
    public void run() {
        if (loadTask.fragment.callLogs.size() == 0) {
            this.loadTask.fragment.noLogContainer.setVisibility(View.VISIBLE);
        } else {
            this.loadTask.fragment.noLogContainer.setVisibility(View.GONE);
        }
        this.loadTask.fragment.updateAdapter(this.loadTask.fragment.callLogRecycler);
    }
}
