/*
 * Runs on the UI thread after DirectoryLoaderThread finishes, marking the album list as shown and
 * swapping in a new adapter over the loaded directories.
 */
package com.lantazo.messenger.multimedia;

import android.support.v7.widget.GridLayoutManager;

class DirectoryUpdateTask implements Runnable {
    final DirectoryLoaderThread loaderThread;

    DirectoryUpdateTask(DirectoryLoaderThread loaderThread) {
        this.loaderThread = loaderThread;
    }

    @Override
    public void run() {
        loaderThread.fragment.loaded = true;
        loaderThread.fragment.adapter = new PhotoAlbumAdapter(loaderThread.fragment, loaderThread.fragment.pickListener);
        loaderThread.fragment.adapter.setData(loaderThread.fragment.directories, null, 10);
        // Albums use two columns; showAlbum switches the same RecyclerView to three for images.
        loaderThread.fragment.recyclerView.setLayoutManager(new GridLayoutManager(loaderThread.fragment.getActivity(), 2));
        loaderThread.fragment.recyclerView.setHasFixedSize(true);
        loaderThread.fragment.recyclerView.setAdapter(loaderThread.fragment.adapter);
    }
}
