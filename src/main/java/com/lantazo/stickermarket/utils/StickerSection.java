/*
 * Serializable section grouping sticker categories under an id and title; its colour getters
 * return fixed defaults when unset.
 */
package com.lantazo.stickermarket.utils;

import java.io.Serializable;
import java.util.ArrayList;

public class StickerSection implements Serializable {
	String background;

	String description;
	String textColor;
	int id;
	String title;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}




	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}


	public String getBackgroundColor() {
		if(background ==null){
			return "40474a";
		}

		return background;
	}


	public void setDescription(String description) {
		this.description = description;
	}

	public String getTextColor() {
		if(textColor==null){
			return "ffffff";
		}

		return textColor;
	}

	ArrayList<StickerCategory> categories;

	public ArrayList<StickerCategory> getCategories() {
		return categories;
	}
	/**
	 * The given list itself is stored, not a copy, so later changes to it show through
	 * getCategories.
	 */
	public void setCategories(ArrayList<StickerCategory> arrayList) {
		this.categories = arrayList;
	}



}
