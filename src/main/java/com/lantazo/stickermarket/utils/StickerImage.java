/*
 * Plain holder for one sticker image: its sticker id, category id, local image path and remote
 * image URL. Each field has a getter and a setter with no checks, so any field may stay at its
 * default of 0 or null.
 */
package com.lantazo.stickermarket.utils;

public class StickerImage {
    int stickerId;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    String imagePath;

    public int getStickerId() {
        return stickerId;
    }

    public void setStickerId(int stickerId) {
        this.stickerId = stickerId;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    int categoryId;
    String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
