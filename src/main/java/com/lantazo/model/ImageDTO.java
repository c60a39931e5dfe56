/*
 * Serializable image record whose URL setter also derives two resized URL variants. Width and
 * height start at 300, and the derived URLs stay null until setImageUrl runs. Only the URL, size
 * and type can be changed; the other fields keep their initial values.
 */
package com.lantazo.model;

import java.io.Serializable;

public class ImageDTO implements Serializable {

    private String imageUrl = "";
    private int width = 300;
    private int height = 300;
    private String albumId = null;
    private String albumName = null;
    private String caption = "";
    private long timestamp = 0;
    private int likeCount = 0;
    private int likeTotal = 0;
    private int commentCount = 0;
    private int commentTotal = 0;
    private String timeText = "";
    private int imageType = 0;
    private String thumbUrl = null;
    private String smallUrl = null;
    private long imageId = 0;
    private int extraFlag = 0;

    public ImageDTO() {

    }

    @Override
    public String toString() {
        return "ImageDTO [\\tiThumbUrlConst=p600,\\niSmallUrlConst=p300,\\nimageId=" + imageId
                + ",\\niurl=" + imageUrl + ",\\niw=" + width + ",\\nih=" + height + ",\\nalbId=" +
                albumId + ",\\nalbn=" + albumName + ",\\ncptn=" + caption
                + ",\\ntm=" + timestamp + ",\\niLike=" + likeCount +
                ",\\nnl=" + likeTotal + ",\\niComment=" + commentCount + ",\\nnc=" +
                commentTotal + ",\\ntime=" + timeText + ",\\nimageType=" + imageType +
                ",\\niThumbUrl=" + thumbUrl + ",\\niSmallUrl=" + smallUrl + "]";
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }


    public int getImageType() {
        return imageType;
    }

    /**
     * Inserts "p600" and "p300" right after the last slash of imageUrl, so "a/b.jpg" gives thumb
     * "a/p600b.jpg" and small "a/p300b.jpg". With no slash, lastIndexOf returns -1 and the prefix
     * goes at the start, e.g. "p600b.jpg". A null URL makes the StringBuilder constructor throw.
     */
    private void buildThumbUrls() {
        StringBuilder tb = new StringBuilder(imageUrl);
        StringBuilder sb = new StringBuilder(imageUrl);
        int index = tb.lastIndexOf("/");
        tb.insert(index + 1, "p600");
        sb.insert(index + 1, "p300");
        thumbUrl = tb.toString();
        smallUrl = sb.toString();
    }

    public void setImageUrl(String url) {
        this.imageUrl = url;
        // The derived URLs are rebuilt only here, so they match imageUrl only when it is set
        // through this method.
        buildThumbUrls();
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setImageType(int imageType) {
        this.imageType = imageType;
    }


}
