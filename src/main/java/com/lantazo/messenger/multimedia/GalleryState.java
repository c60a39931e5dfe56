/*
 * Holds a mutable list of path strings plus a page index and page count, all starting empty or
 * zero; getPaths returns the stored list itself, so callers modify it in place.
 */
package com.lantazo.messenger.multimedia;

import java.util.ArrayList;

public class GalleryState {
    private ArrayList<String> paths = new ArrayList<>();
    private int page = 0;
    private int pageCount = 0;

    public ArrayList<String> getPaths() {
        return paths;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }
}
