/*
 * Plain holder for one video row as MediaGridAdapter binds it: its path, display title,
 * preformatted size label and raw byte size.
 */
package com.lantazo.messenger.multimedia;

public class VideoItem {
    private String filePath;
    private int mediaType;
    /**
     * A boxed Long; setDuration autoboxes its primitive argument into it.
     */
    private Long duration;
    private String title;
    private String sizeLabel;
    /**
     * The byte size VideoClickListener checks against the size limit, while sizeLabel is the text
     * shown in the cell.
     */
    private long originalSize;

    public long getOriginalSize() {
        return originalSize;
    }

    public void setOriginalSize(long originalSize) {
        this.originalSize = originalSize;
    }

    public String getSizeLabel() {
        return sizeLabel;
    }

    public void setSizeLabel(String sizeLabel) {
        this.sizeLabel = sizeLabel;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }
}
