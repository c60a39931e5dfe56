/*
 * Builds the album grid on the UI thread once DirectoryLoadThread has filled the fragment's
 * folders. It marks the fragment loaded, wraps the folders in a new album-mode MediaGridAdapter
 * with a pick limit of 3, and shows them two columns wide.
 */
package com.lantazo.messenger.multimedia;

import android.support.v7.widget.GridLayoutManager;

class DirectoryLoadedRunnable implements Runnable {
    final DirectoryLoadThread loader;

    DirectoryLoadedRunnable(DirectoryLoadThread loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        loader.fragment.loaded = true;
        loader.fragment.adapter = new MediaGridAdapter(loader.fragment, loader.fragment.selection);
        loader.fragment.adapter.setData(loader.fragment.folders, null, 3);
        loader.fragment.recyclerView.setLayoutManager(new GridLayoutManager(loader.fragment.getActivity(), 2));
        loader.fragment.recyclerView.setHasFixedSize(true);
        loader.fragment.recyclerView.setAdapter(loader.fragment.adapter);
    }
}
