/*
 * Shows device video folders as an album grid and, after a folder is tapped, that folder's videos
 * as a selectable grid, both in one RecyclerView. Becoming visible or calling ensureLoaded starts
 * DirectoryLoadThread, which fills folders and posts DirectoryLoadedRunnable to install the album
 * adapter. The fragment is that adapter's PositionListener, so onItemSelected swaps in a video
 * adapter. setSelection is needed before any video cell binds, since the video cells and their
 * click listeners read the shared GalleryState.
 */
package com.lantazo.messenger.multimedia;

import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.util.Logger;

import java.util.ArrayList;

public class PhotoGalleryFragment extends Fragment implements View.OnClickListener, PositionListener {

    /**
     * True only while the album grid is showing: DirectoryLoadedRunnable sets it, and it is
     * cleared when a folder's videos replace the grid.
     */
    boolean loaded = false;
    RecyclerView recyclerView;
    /**
     * Written by the loader thread and read by position in loadFolderVideos.
     */
    ArrayList<MediaDirectory> folders;
    private ArrayList<VideoItem> videoItems;
    MediaGridAdapter adapter;
    GalleryState selection;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.photo_gallery_recycler_view, container, false);
        recyclerView = (RecyclerView) v.findViewById(R.id.photo_gallery_rec);
        return v;
    }

    public void setSelection(GalleryState thiSelection) {
        this.selection = thiSelection;
    }

    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.debug("PhotoGalleryViewFragment", "isVisibleToUser:" + isVisibleToUser);
        // Each time the page becomes visible, a new loader thread starts even if the albums are
        // already loaded, which puts the view back on the album grid.
        if (isVisibleToUser) {
            loadDirectories();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void loadDirectories() {
        DirectoryLoadThread loader = new DirectoryLoadThread(this);
        loader.start();
    }

    /**
     * Runs the video query on the calling thread, which is the UI thread when it is reached from
     * an album click. It matches the folder's getBucketPath value against BUCKET_DISPLAY_NAME,
     * newest first.
     */
    private void loadFolderVideos(int position) {
        String folderName = folders.get(position).getBucketPath();
        final String whereClause = MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " = ?";
        final String[] projection = {
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.TITLE,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.MIME_TYPE,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.SIZE
        };

        Cursor c = getActivity().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, whereClause, new String[]{folderName}, MediaStore.Video.Media.DATE_TAKEN + " DESC");
        videoItems = MediaUtils.loadVideoItems(c);

        // Clearing loaded makes the next ensureLoaded call reload the album list.
        loaded = false;
        adapter = new MediaGridAdapter(this, selection);
        // Null folders put the adapter in video mode; the grid switches to three columns with a
        // pick limit of 3.
        adapter.setData(null, videoItems, 3);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
    }

    public void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public boolean ensureLoaded() {
        // Returns true if albums are already showing; otherwise it starts a load and returns false
        // before that load finishes.
        if (loaded) return true;
        loadDirectories();
        return false;
    }

    public void applyListPadding() {
        Resources r = App.getAppContext().getResources();
        // Converts 100 dp to pixels for the current density, e.g. 300 px at density 3.0, and
        // applies it as bottom padding.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, r.getDisplayMetrics());
        if (recyclerView != null) {
            recyclerView.setPadding(0, 0, 0, px);
        }
    }

    public void clearListPadding() {
        if (recyclerView != null) {
            recyclerView.setPadding(0, 0, 0, 0);
        }
    }

    @Override
    public void onItemSelected(int position) {
        loadFolderVideos(position);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }

}
