/*
 * Plain mutable record for one image bucket: its name, folder path, a thumbnail path, an item
 * count and the date taken. Every field starts null or zero until its setter is called, and no
 * setter checks its input.
 */
package com.lantazo.messenger.multimedia;

public class MediaDirectory {
    private String thumbnailPath;
    private String bucketPath;
    private String bucketName;
    private int count;
    private long dateTaken;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDateTaken(long dateTaken) {
        this.dateTaken = dateTaken;
    }

    public String getBucketPath() {
        return bucketPath;
    }

    public void setBucketPath(String bucketPath) {
        this.bucketPath = bucketPath;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }
}
