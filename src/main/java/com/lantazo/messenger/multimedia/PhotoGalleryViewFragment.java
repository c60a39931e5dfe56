/*
 * Shows a picker page that first lists image albums in a two-column grid. When an album is chosen
 * through onItemSelected, the grid is replaced by a three-column grid of that album's images. The
 * album list is loaded on a DirectoryLoaderThread that writes directories, adapter and loaded back
 * into this fragment, so those fields stay package-visible. loaded is true only while the album
 * grid is showing, and ensureLoaded uses it to decide whether to start a reload.
 */
package com.lantazo.messenger.multimedia;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;

import java.util.ArrayList;

public class PhotoGalleryViewFragment extends Fragment implements View.OnClickListener, PositionListener {
    RecyclerView recyclerView;
    GalleryState pickListener;
    PhotoAlbumAdapter adapter;
    ArrayList<PhotoAlbumItem> directories;
    private ArrayList<String> imagePaths;
    boolean loaded = false;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View root = layoutInflater.inflate(R.layout.photo_gallery_recycler_view, viewGroup, false);
        this.recyclerView = (RecyclerView) root.findViewById(R.id.photo_gallery_rec);
        return root;
    }

    public void setPickListener(GalleryState pickListener) {
        this.pickListener = pickListener;
    }

    /**
     * A new directory load starts every time this is called with true once the page is added; the
     * pager hints its first page before adding it, whose load starts in onActivityCreated, as the
     * loader hands its list only to an attached fragment.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isAdded()) {
            loadDirectories();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getUserVisibleHint()) {
            loadDirectories();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void loadDirectories() {
        new DirectoryLoaderThread(this).start();
    }

    private void showAlbum(int position) {
        // Position indexes the album list from the last directory load; the album's folder name
        // drives the image path lookup.
        imagePaths = MediaUtils.listImagePaths(directories.get(position).getFolderName());
        // Clearing loaded makes the next ensureLoaded call return false and reload the album list.
        loaded = false;
        adapter = new PhotoAlbumAdapter(this, pickListener);
        adapter.setData(null, imagePaths, 10);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
    }

    public void refreshImages() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns true while the album grid is showing; otherwise it starts a reload and returns false
     * at once, before the list arrives.
     */
    public boolean ensureLoaded() {
        if (loaded) {
            return true;
        }
        loadDirectories();
        return false;
    }

    public void addBottomPadding() {
        // 100 dp in pixels, truncated: at density 2.75 this is 275 px, at 1.5 it is 150.
        int paddingBottom = (int) (100 * App.getAppContext().getResources().getDisplayMetrics().density);
        if (recyclerView != null) {
            recyclerView.setPadding(0, 0, 0, paddingBottom);
        }
    }

    public void removeBottomPadding() {
        if (recyclerView != null) {
            recyclerView.setPadding(0, 0, 0, 0);
        }
    }

    @Override
    public void onItemSelected(int position) {
        showAlbum(position);
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }
}
