/*
 * Plain data holder for one photo album: folder name, folder path, cover image path, image count
 * and date added. PhotoAlbumAdapter reads the name, cover path and count to build each album row.
 */
package com.lantazo.messenger.multimedia;

public class PhotoAlbumItem {


	private long dateAdded;
	private String folderName;
	private String folderPath;
	private String coverPath;
	private int imageCount;

    public int getImageCount() {
        return imageCount;
    }

    public void setImageCount(int imageCount) {
        this.imageCount = imageCount;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }
}
