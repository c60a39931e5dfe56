/*
 * Plain Serializable bean for one selectable media item, with getter and setter pairs for its
 * path, caption, timing, ordering and selection state. Because it is Serializable, it can be put
 * into an Intent or Bundle extra.
 */
package com.lantazo.messenger.multimedia;

import java.io.Serializable;

public class MediaInfo implements Serializable {

    String mediaPath;
    /**
     * Defaults to an empty string rather than null, so getCaption returns non-null until
     * setCaption(null) is called.
     */
    String caption = "";
    int duration;
    int index = 0;
    private int mode = 1;
    int position = 0;

    /**
     * Both flags start false and change only through their setters.
     */
    private boolean selected = false;
    private boolean locked = false;


    public String getMediaPath() {
        return mediaPath;
    }

    public void setMediaPath(String mediaPath) {
        this.mediaPath = mediaPath;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }
}
