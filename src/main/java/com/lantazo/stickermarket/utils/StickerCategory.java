/*
 * Serializable description of one sticker category: display text, artwork file names, colours, id,
 * sort order, sticker count and flags. The getters for artwork names and colours return fixed
 * defaults when the field is null, so they never return null. The small banner name is a constant.
 */
package com.lantazo.stickermarket.utils;

import java.io.Serializable;

public class StickerCategory implements Serializable {
	String detailsName;
	String bannerName;
	String iconName;
	String description;
	String name;
	/**
	 * Categories start visible unless setVisible(false) is called.
	 */
	boolean visible= true;
	boolean featured;
	/**
	 * Keys the sticker caches, the download status, the counter prefs and the notifications used
	 * by the download task.
	 */
	int categoryId;
	int stickerCount;
	float scale;
	/**
	 * Also the first folder level of a category's sticker files and its download URL.
	 */
	int sortOrder;
	/**
	 * Starts false and is set true by the download task once every sticker is saved.
	 */
	boolean downloaded=false;
	String  backgroundColor;
	String  textColor;

	public StickerCategory() {

	}


	public void setTextColor(String textColor) {
		this.textColor = textColor;
	}

	public String getTextColor() {
		if(textColor==null){
			return "ffffff";
		}

		return textColor;
	}


	public boolean isDownloaded() {
		return downloaded;
	}

	public void setDownloaded(boolean downloaded) {
		this.downloaded = downloaded;
	}



	public String getBackgroundColor() {
		if(backgroundColor ==null){
			return "40474a";
		}

		return backgroundColor;
	}

	public void setBackgroundColor(String backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	/**
	 * Returns the same name for every category; no field backs it.
	 */
	public String getSmallBannerPath(){
		return  "sbanner.png";
	}

	public String getBannerName() {
		if(bannerName ==null)
			return "banner.png";

		return bannerName;
	}

	public void setBannerName(String bannerName) {
		this.bannerName = bannerName;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	public String getDetailsName() {
		if(detailsName==null)
			return "details.png";

		return detailsName;
	}

	public void setDetailsName(String detailsName) {
		this.detailsName = detailsName;
	}
	public String getIconName() {
		if(iconName==null)
			return "icon.png";

		return iconName;
	}
	public void setIconName(String iconName) {
		this.iconName = iconName;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public boolean isVisible() {
		return visible;
	}
	public void setVisible(boolean visible) {
		this.visible = visible;
	}
	public boolean isFeatured() {
		return featured;
	}
	public void setFeatured(boolean featured) {
		this.featured = featured;
	}
	public float getScale() {
		return scale;
	}
	public void setScale(float scale) {
		this.scale = scale;
	}
	public int getSortOrder() {
		return sortOrder;
	}
	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}
	public int getCategoryId() {
		return categoryId;
	}
	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}
	public int getStickerCount() {
		return stickerCount;
	}
	public void setStickerCount(int stickerCount) {
		this.stickerCount = stickerCount;
	}


}
